package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * One user granted on a bicycle; no field of it is read.
 */
public class BicycleUserResponse implements Serializable {
}
