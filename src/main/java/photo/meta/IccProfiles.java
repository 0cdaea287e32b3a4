package photo.meta;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import logging.Logger;

/**
 * The colour profiles shipped with the app, by id: 0 is none, 1 is sRGB (srgb.icc beside this
 * class: an ICC 2.1 display profile of the sRGB primaries adapted to D50, the D65 white point
 * and the sRGB tone curve).
 */
public abstract class IccProfiles {
    public static final int NONE = 0;
    public static final int SRGB = 1;

    private static final String[] FILES = {null, "srgb.icc"};

    /**
     * The profile's bytes, or null for none, an unknown id or an unreadable file.
     */
    public static byte[] getProfileData(int id) {
        if (id < 0 || id >= FILES.length || FILES[id] == null) {
            return null;
        }
        try (InputStream in = IccProfiles.class.getResourceAsStream(FILES[id])) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * The ICC version of the profile as header bytes 8 and 9 read big-endian (0x0210 for 2.1,
     * 0x0430 for 4.3); 0 when there is no profile.
     */
    public static int getProfileVersion(int id) {
        byte[] data = getProfileData(id);
        if (data == null || data.length < 10) {
            return 0;
        }
        return ((data[8] & 0xFF) << 8) | (data[9] & 0xFF);
    }
}
