/*
 * Password-change request; Lombok generates a builder and accessors from its four private fields.
 */
package com.lorvirio.cloud.apis.request;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class UpdatePasswordRequest {
    private String mobile;
    private String captcha;
    private String newPassword;
    private String confirmPassword;
}
