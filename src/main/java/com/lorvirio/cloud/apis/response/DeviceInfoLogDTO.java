package com.lorvirio.cloud.apis.response;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class DeviceInfoLogDTO implements Serializable{

    //ID
    private Long id;
    //设备id
    private String deviceId;
    //创建人id
    private Long creator;
    //创建时间
    private Date createTime;
    //emqx服务器接收设备数据的时间
    private Date emqxTime;
    //设备上报数据时间
    private Date deviceTime;
    
    //锁状态
    private boolean lockStatus;
    //锁类型
    private Integer lockType;
    //锁的身份标识
    private String lockKeyId;
    
    /**
     * 定位数据 部分
     */
    //经度
    private String gpsLongitude;
    //纬度
    private String gpsLatitude;
    //定位电量
    private Integer gpsBattery;
    //gps速度
    private Integer gpsSpeed;
    //gps航向
    private Integer gpsCourse;
    //gps卫星数量
    private Integer gpsMoonNumber;
    
    /**
     * 电池 部分
     */
    //电池编号
    private String batteryId;
    //电量等级
    private Integer batteryLevel;
    //电流
    private Integer electricity;
    //电压
    private Integer voltage;
    //电量百分比
    private Integer power;
    //里程总数
    private Long mileTotal;
    //骑行里程
    private Long mileTrip;
    
    
    /**
     * 车辆 部分
     */
    //车速
    private Integer speed;
    //档位
    private Integer shift;
    //过速
    private Integer overSpeed;
    //车灯
    private boolean lamp;
    //闪光灯
    private boolean flashLamp;
    //防盗
    private boolean security;

    /**
     * 其他 部分
     */
    //GSM信号强度
    private Integer gsmStrength;
    //当前工单ID
    private String workId;
    
    /**
     * 适用车型
     */
    private String applicableType;
    
    /**
     * 适用车型的版本
     */
    private String applicableVersion;
}
