/*
 * Room entity for a region row keyed by a non-null numeric id. It holds the region's code, type,
 * name, first letter and alias, the codes of the street, area, city, province and country it
 * belongs to, and a path string.
 */
package com.lorvirio.cloud.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Region {
    @PrimaryKey
    @NonNull
    public Long id;
    public String code;
    public String type;
    public String name;
    public String firstLetter;
    public String aliasName;
    public String streetCode;
    public String areaCode;
    public String cityCode;
    public String provinceCode;
    public String countryCode;
    public String path;

    @Override
    public String toString() {
        // Lists every field and wraps each string in single quotes; a null field prints as the
        // word null inside the quotes, because string concatenation renders null that way.
        return "Region{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", firstLetter='" + firstLetter + '\'' +
                ", aliasName='" + aliasName + '\'' +
                ", streetCode='" + streetCode + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", provinceCode='" + provinceCode + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
