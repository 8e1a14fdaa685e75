/*
 * Stand-in for EasyPermissions' AppSettingsDialog under its ProGuard name b.a.a.b_2 (not served by
 * any registry): the same dialog as pub.devrel.easypermissions.AppSettingsDialog. a_2 is its
 * Builder (a() builds), a() shows it.
 */
package b.a.a;

import pub.devrel.easypermissions.AppSettingsDialog;

public class b_2 {

    private final AppSettingsDialog dialog;

    private b_2(AppSettingsDialog dialog) {
        this.dialog = dialog;
    }

    /** show */
    public void a() {
        dialog.show();
    }

    public static class a_2 {
        private final AppSettingsDialog.Builder builder;

        /** host is the Activity or support Fragment asking. */
        public a_2(Object host, String rationale) {
            builder = new AppSettingsDialog.Builder(host, rationale);
        }

        /** build */
        public b_2 a() {
            return new b_2(builder.build());
        }
    }
}
