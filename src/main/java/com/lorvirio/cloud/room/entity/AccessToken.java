/*
 * Room entity for a stored token, keyed by the token string itself, with an expiry date saved
 * through DateConverter and an integer expire value.
 */
package com.lorvirio.cloud.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.lorvirio.cloud.room.converter.DateConverter;

import java.util.Date;

@Entity
public class AccessToken {
    @PrimaryKey
    @NonNull
    public String token;
    @TypeConverters({DateConverter.class})
    @NonNull
    public Date expireTime;
    @NonNull
    public Integer expire;
}
