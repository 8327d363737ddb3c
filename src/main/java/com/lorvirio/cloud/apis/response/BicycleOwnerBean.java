package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * Owner part of a bicycle detail; no field of it is read.
 */
public class BicycleOwnerBean implements Serializable {
}
