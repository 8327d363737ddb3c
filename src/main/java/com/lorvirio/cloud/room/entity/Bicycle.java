/*
 * Room entity holding one bicycle identifier string, which is also its primary key.
 */
package com.lorvirio.cloud.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Bicycle {
    @PrimaryKey
    @NonNull
    public String bicycleId;
}
