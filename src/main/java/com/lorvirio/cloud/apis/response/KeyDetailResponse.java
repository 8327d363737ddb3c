package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * Reply of a key check; no field of it is read.
 */
public class KeyDetailResponse implements Serializable {
}
