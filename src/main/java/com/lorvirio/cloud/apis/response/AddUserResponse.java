package com.lorvirio.cloud.apis.response;

import java.io.Serializable;

/**
 * Reply of binding a user to a bicycle; no field of it is read.
 */
public class AddUserResponse implements Serializable {
}
