/*
 * Rewrites a stored setting value: for the name "Config.DoNotShowAgain" every occurrence of
 * "KitKat.PickerOption" becomes "StorageHelper.CreateDocumentOption", and any other value passes
 * through unchanged.
 */
package storage.compat;

/*package*/ abstract class StringRemapper {

  public static String fixPickerOption(String name, String value) {
    String out = value;
    if ("Config.DoNotShowAgain".equals(name)) {
      if (value.contains("KitKat.PickerOption")) {
        out = value.replace("KitKat.PickerOption", "StorageHelper.CreateDocumentOption");
      }
    }

    return out;
  }

}
