package org.soldalio.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Applies the default locale to the context's resources and returns the context.
     */
    public static Context onAttach(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Locale.getDefault() is the process default, so the language changes only after
        // Locale.setDefault has run.
        configuration.locale = Locale.getDefault();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // The same context comes back, with its shared resources changed in place.
        return context;
    }
}
