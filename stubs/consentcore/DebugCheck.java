package consentcore;

/**
 * Stand-in for the consent SDK's check for a test device, which can't be had here.
 */
public final class DebugCheck {

    private DebugCheck() {
    }

    /**
     * Whether this device counts as a test device: never here.
     */
    public static boolean isDebug(boolean checkEmulator) {
        return false;
    }
}
