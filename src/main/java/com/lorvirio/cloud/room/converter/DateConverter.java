/*
 * Maps a Date to its epoch-millisecond Long and back for Room columns; null stays null both ways,
 * so an empty date column reads back as null.
 */
package com.lorvirio.cloud.room.converter;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Room 的 Date 类型转换
 */
public class DateConverter {
    @TypeConverter
    public static Date toDate(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
