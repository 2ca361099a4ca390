package com.raltafen.clm.pse.exception;

import com.raltafen.clm.cnam.core.CNAMException;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The class PSEException.
 * Carries a PSE error code and its label from the French exception bundle.
 */
public class PSEException extends CNAMException {
    /**
     * Loaded once with the French locale, so labels never follow the JVM default locale.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.raltafen.clm.pse.i18n.exception",
            Locale.FRENCH);

    public PSEException(String code, String... args) {
        super(getErrorLabel(BUNDLE, code, args));
        // The code can only be set after super, which must run first.
        setErrorCode(code);
    }

    public static String getError(String code, String... args) {
        return getErrorLabel(BUNDLE, code, args);
    }
}
