/**
 * Stand-in for the maker's CNAM core library: the shared Spring application context, built from
 * every clm-*-context.xml found on the classpath.
 */
package com.raltafen.clm.cnam.core.impl;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Fabrique du contexte Spring des librairies CLM.
 */
public final class CNAMFactoryImpl {

    private static ApplicationContext applicationContext;

    private CNAMFactoryImpl() {
    }

    /**
     * Retourne le contexte Spring, charge une seule fois depuis les fichiers clm-*-context.xml du
     * classpath.
     *
     * @return le contexte Spring des librairies CLM
     */
    public static synchronized ApplicationContext getApplicationContext() {
        if (applicationContext == null) {
            applicationContext = new ClassPathXmlApplicationContext("classpath*:clm-*-context.xml");
        }
        return applicationContext;
    }
}
