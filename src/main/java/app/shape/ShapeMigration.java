/*
 * Rewrites saved state so the legacy "Ribbon" shape type becomes "HexagonConcave". Plain shape
 * objects are changed in place. For bitmap objects and for masks whose source is a shape, the
 * nested state is decoded, migrated and re-encoded only when it changed. Other object types and
 * mask sources are left untouched.
 */
package app.shape;

public abstract class ShapeMigration {
    /**
     * Returns whether it changed the state, so callers re-encode nested state only when needed.
     */
    private static boolean migrateRibbon(String objectType, PreferenceStore stateManager) {
        String shapeType = stateManager.getString("shapeType", "");

        String newShapeType = null;
        if ("Ribbon".equals(shapeType)) {
            newShapeType = "HexagonConcave";
        }

        if (newShapeType != null) {
            stateManager.putString("shapeType", newShapeType);
            return true;
        }
        return false;
    }

    public static void upgradeAttributes(String objectType, PreferenceStore stateManager) {
        if ("shape".equals(objectType)) {
            migrateRibbon(objectType, stateManager);

        } else if ("bitmap".equals(objectType)) {
            PreferenceStore subState = new PreferenceStore();
            // A missing "shapeState" loads from an empty string, and the migration then finds no
            // shape type.
            subState.loadFrom(stateManager.getString("shapeState", ""));

            if (migrateRibbon(objectType, subState)) {
                stateManager.putString("shapeState", subState.encode());
            }

        } else if ("mask".equals(objectType)) {
            String sourceType = stateManager.getString("sourceType", null);
            String sourceState = stateManager.getString("sourceState", null);

            if ((sourceType != null) && (sourceState != null)) {
                if ("shape".equals(sourceType)) {
                    PreferenceStore subState = new PreferenceStore();
                    subState.loadFrom(sourceState);

                    if (migrateRibbon(objectType, subState)) {
                        stateManager.putString("sourceState", subState.encode());
                    }
                }
            }
        }
    }
}
