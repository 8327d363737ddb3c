package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * Reply of a remote device command; no field of it is read.
 */
public class RrpcResponse implements Serializable {
}
