/*
 * Turns a numeric weather code, passed as a string, into an Android image resource id from
 * R.mipmap. The class has two static lookup tables. One returns icons whose resource names end in
 * "d" and the other returns icons ending in "n", and both are keyed on the same set of codes. Each
 * table is a String switch that matches the exact text of the code, and any code not listed falls
 * back to that set's icon for "100". The class keeps no state, so the methods can be called in any
 * order.
 */
package com.lorvirio.cloud.kit;

import com.lorvirio.cloud.R;

/**
 * Holds only static methods and no fields. The two tables must list the same codes, or a code
 * would get its own icon in one set and the fallback in the other.
 */
public class WeatherIconUtils {

    /**
     * Returns the resource id for the given code from the icons whose names end in "d". A Java
     * String switch calls hashCode on its argument first, so a null code throws
     * NullPointerException and never reaches the default branch; callers that may hold null must
     * check before calling. An empty string is simply unmatched and returns R.mipmap.icon_100d.
     */
    public static int getDayIconDark(String code) {
        // Every case and the default assign icon, and the compiler checks this. Removing the
        // default would make the return a compile error because icon might be unassigned.
        int icon;
        // After the hash check, labels are compared with String.equals, so matching is exact for
        // case and whitespace. For example, "100" matches, but " 100", "100 " and "0100" all fall
        // to the default.
        switch (code) {
            case "100":
                icon = R.mipmap.icon_100d;
                break;
            case "101":
                icon = R.mipmap.icon_101d;
                break;
            case "102":
                icon = R.mipmap.icon_102d;
                break;
            case "103":
                icon = R.mipmap.icon_103d;
                break;
            case "104":
                icon = R.mipmap.icon_104d;
                break;
            case "200":
                icon = R.mipmap.icon_200d;
                break;
            // This key and "210" resolve to the same resource, so replacing icon_210d changes what
            // both codes show.
            case "201":
                // 201 shares the 210 icon
                icon = R.mipmap.icon_210d;
                break;
            case "202":
                icon = R.mipmap.icon_202d;
                break;
            case "203":
                icon = R.mipmap.icon_203d;
                break;
            case "204":
                icon = R.mipmap.icon_204d;
                break;
            case "205":
                icon = R.mipmap.icon_205d;
                break;
            case "206":
                icon = R.mipmap.icon_206d;
                break;
            case "207":
                icon = R.mipmap.icon_207d;
                break;
            case "208":
                icon = R.mipmap.icon_208d;
                break;
            case "209":
                icon = R.mipmap.icon_209d;
                break;
            case "210":
                icon = R.mipmap.icon_210d;
                break;
            case "211":
                icon = R.mipmap.icon_211d;
                break;
            case "212":
                icon = R.mipmap.icon_212d;
                break;
            case "213":
                icon = R.mipmap.icon_213d;
                break;
            case "300":
                icon = R.mipmap.icon_300d;
                break;
            case "301":
                icon = R.mipmap.icon_301d;
                break;
            case "302":
                icon = R.mipmap.icon_302d;
                break;
            case "303":
                icon = R.mipmap.icon_303d;
                break;
            case "304":
                icon = R.mipmap.icon_304d;
                break;
            case "305":
                icon = R.mipmap.icon_305d;
                break;
            case "306":
                icon = R.mipmap.icon_306d;
                break;
            case "307":
                icon = R.mipmap.icon_307d;
                break;
            case "308":
                icon = R.mipmap.icon_308d;
                break;
            case "309":
                icon = R.mipmap.icon_309d;
                break;
            case "310":
                icon = R.mipmap.icon_310d;
                break;
            case "311":
                icon = R.mipmap.icon_311d;
                break;
            case "312":
                icon = R.mipmap.icon_312d;
                break;
            case "313":
                icon = R.mipmap.icon_313d;
                break;
            case "314":
                icon = R.mipmap.icon_314d;
                break;
            case "315":
                icon = R.mipmap.icon_315d;
                break;
            case "316":
                icon = R.mipmap.icon_316d;
                break;
            case "317":
                icon = R.mipmap.icon_317d;
                break;
            case "318":
                icon = R.mipmap.icon_318d;
                break;
            // The labels jump from "318" to "399". Codes "319" through "398" have no case, so
            // "320" returns icon_100d.
            case "399":
                icon = R.mipmap.icon_399d;
                break;
            case "400":
                icon = R.mipmap.icon_400d;
                break;
            case "401":
                icon = R.mipmap.icon_401d;
                break;
            case "402":
                icon = R.mipmap.icon_402d;
                break;
            case "403":
                icon = R.mipmap.icon_403d;
                break;
            case "404":
                icon = R.mipmap.icon_404d;
                break;
            case "405":
                icon = R.mipmap.icon_405d;
                break;
            case "406":
                icon = R.mipmap.icon_406d;
                break;
            case "407":
                icon = R.mipmap.icon_407d;
                break;
            case "408":
                icon = R.mipmap.icon_408d;
                break;
            case "409":
                icon = R.mipmap.icon_409d;
                break;
            case "410":
                icon = R.mipmap.icon_410d;
                break;
            // Codes "411" through "498" have no case either and return the fallback icon.
            case "499":
                icon = R.mipmap.icon_499d;
                break;
            case "500":
                icon = R.mipmap.icon_500d;
                break;
            case "501":
                icon = R.mipmap.icon_501d;
                break;
            case "502":
                icon = R.mipmap.icon_502d;
                break;
            case "503":
                icon = R.mipmap.icon_503d;
                break;
            case "504":
                icon = R.mipmap.icon_504d;
                break;
            // Neither "505" nor "506" has a case. They return icon_100d here and icon_100n in the
            // night table, not an icon from the 500 range.
            case "507":
                icon = R.mipmap.icon_507d;
                break;
            case "508":
                icon = R.mipmap.icon_508d;
                break;
            case "509":
                icon = R.mipmap.icon_509d;
                break;
            case "510":
                icon = R.mipmap.icon_510d;
                break;
            case "511":
                icon = R.mipmap.icon_511d;
                break;
            case "512":
                icon = R.mipmap.icon_512d;
                break;
            case "513":
                icon = R.mipmap.icon_513d;
                break;
            case "514":
                icon = R.mipmap.icon_514d;
                break;
            case "515":
                icon = R.mipmap.icon_515d;
                break;
            // No label exists between "515" and "900", so for example "600" takes the default.
            case "900":
                icon = R.mipmap.icon_900d;
                break;
            case "901":
                icon = R.mipmap.icon_901d;
                break;
            // "999" is the highest listed code; anything above it, such as "1000", is unmatched.
            case "999":
                icon = R.mipmap.icon_999d;
                break;
            // The fallback is the same resource that case "100" returns. A caller therefore cannot
            // tell from the id alone whether the code was recognized; to tell the two apart, it
            // has to check the code against the listed labels.
            default:
                icon = R.mipmap.icon_100d;
        }
        // The result is an int id from the generated R class, not an image. It has to be resolved
        // through Android resources before anything is drawn.
        return icon;
    }


    /**
     * Works like the day lookup but returns icons whose names end in "n". A null code throws
     * NullPointerException, and an unknown code returns R.mipmap.icon_100n. This method does not
     * decide between day and night; that choice belongs to the caller, which picks which of the
     * two methods to call.
     */
    public static int getNightIconDark(String code) {
        int icon;
        // The labels mirror the day table key for key. Adding a code to only one table gives
        // mismatched results: the new code would show its own icon in one set and the "100"
        // fallback in the other.
        switch (code) {
            case "100":
                icon = R.mipmap.icon_100n;
                break;
            case "101":
                icon = R.mipmap.icon_101n;
                break;
            case "102":
                icon = R.mipmap.icon_102n;
                break;
            case "103":
                icon = R.mipmap.icon_103n;
                break;
            case "104":
                icon = R.mipmap.icon_104n;
                break;
            case "200":
                icon = R.mipmap.icon_200n;
                break;
            // This keeps the same substitution as the day table, so both sets agree for this key.
            // Change both tables together if the mapping for "201" or "210" moves.
            case "201":
                // 201 shares the 210 icon
                icon = R.mipmap.icon_210n;
                break;
            case "202":
                icon = R.mipmap.icon_202n;
                break;
            case "203":
                icon = R.mipmap.icon_203n;
                break;
            case "204":
                icon = R.mipmap.icon_204n;
                break;
            case "205":
                icon = R.mipmap.icon_205n;
                break;
            case "206":
                icon = R.mipmap.icon_206n;
                break;
            case "207":
                icon = R.mipmap.icon_207n;
                break;
            case "208":
                icon = R.mipmap.icon_208n;
                break;
            case "209":
                icon = R.mipmap.icon_209n;
                break;
            case "210":
                icon = R.mipmap.icon_210n;
                break;
            case "211":
                icon = R.mipmap.icon_211n;
                break;
            case "212":
                icon = R.mipmap.icon_212n;
                break;
            case "213":
                icon = R.mipmap.icon_213n;
                break;
            case "300":
                icon = R.mipmap.icon_300n;
                break;
            case "301":
                icon = R.mipmap.icon_301n;
                break;
            case "302":
                icon = R.mipmap.icon_302n;
                break;
            case "303":
                icon = R.mipmap.icon_303n;
                break;
            case "304":
                icon = R.mipmap.icon_304n;
                break;
            case "305":
                icon = R.mipmap.icon_305n;
                break;
            case "306":
                icon = R.mipmap.icon_306n;
                break;
            case "307":
                icon = R.mipmap.icon_307n;
                break;
            case "308":
                icon = R.mipmap.icon_308n;
                break;
            case "309":
                icon = R.mipmap.icon_309n;
                break;
            case "310":
                icon = R.mipmap.icon_310n;
                break;
            case "311":
                icon = R.mipmap.icon_311n;
                break;
            case "312":
                icon = R.mipmap.icon_312n;
                break;
            case "313":
                icon = R.mipmap.icon_313n;
                break;
            case "314":
                icon = R.mipmap.icon_314n;
                break;
            case "315":
                icon = R.mipmap.icon_315n;
                break;
            case "316":
                icon = R.mipmap.icon_316n;
                break;
            case "317":
                icon = R.mipmap.icon_317n;
                break;
            case "318":
                icon = R.mipmap.icon_318n;
                break;
            // As in the day table, "319" through "398" have no case and return icon_100n.
            case "399":
                icon = R.mipmap.icon_399n;
                break;
            case "400":
                icon = R.mipmap.icon_400n;
                break;
            case "401":
                icon = R.mipmap.icon_401n;
                break;
            case "402":
                icon = R.mipmap.icon_402n;
                break;
            case "403":
                icon = R.mipmap.icon_403n;
                break;
            case "404":
                icon = R.mipmap.icon_404n;
                break;
            case "405":
                icon = R.mipmap.icon_405n;
                break;
            case "406":
                icon = R.mipmap.icon_406n;
                break;
            case "407":
                icon = R.mipmap.icon_407n;
                break;
            case "408":
                icon = R.mipmap.icon_408n;
                break;
            case "409":
                icon = R.mipmap.icon_409n;
                break;
            case "410":
                icon = R.mipmap.icon_410n;
                break;
            case "499":
                icon = R.mipmap.icon_499n;
                break;
            case "500":
                icon = R.mipmap.icon_500n;
                break;
            case "501":
                icon = R.mipmap.icon_501n;
                break;
            case "502":
                icon = R.mipmap.icon_502n;
                break;
            case "503":
                icon = R.mipmap.icon_503n;
                break;
            case "504":
                icon = R.mipmap.icon_504n;
                break;
            // "505" and "506" are missing here too, which keeps the night fallback behaviour
            // consistent with the day table for these codes.
            case "507":
                icon = R.mipmap.icon_507n;
                break;
            case "508":
                icon = R.mipmap.icon_508n;
                break;
            case "509":
                icon = R.mipmap.icon_509n;
                break;
            case "510":
                icon = R.mipmap.icon_510n;
                break;
            case "511":
                icon = R.mipmap.icon_511n;
                break;
            case "512":
                icon = R.mipmap.icon_512n;
                break;
            case "513":
                icon = R.mipmap.icon_513n;
                break;
            case "514":
                icon = R.mipmap.icon_514n;
                break;
            case "515":
                icon = R.mipmap.icon_515n;
                break;
            case "900":
                icon = R.mipmap.icon_900n;
                break;
            case "901":
                icon = R.mipmap.icon_901n;
                break;
            case "999":
                icon = R.mipmap.icon_999n;
                break;
            // The night fallback mirrors the day one and is indistinguishable from a genuine "100"
            // code.
            default:
                icon = R.mipmap.icon_100n;
        }
        // The id is returned unchanged, so resolving it into an image is left to the caller.
        return icon;
    }

}
