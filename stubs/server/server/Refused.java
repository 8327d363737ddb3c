/* Stand-in backend (stubs/server): a refused request, sent as the envelope's non-zero code and its message. */
package server;

/**
 * Codes used: 400 bad or missing parameter, 401 not logged in (unknown, missing or expired token),
 * 1001 wrong or used SMS code, 1002 mobile already registered, 1003 mobile not registered,
 * 1004 wrong mobile or password, 1005 unknown record.
 */
final class Refused extends Exception {
    final int code;

    Refused(int code, String message) {
        super(message);
        this.code = code;
    }
}
