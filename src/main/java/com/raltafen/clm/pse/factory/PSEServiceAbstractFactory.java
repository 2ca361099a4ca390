package com.raltafen.clm.pse.factory;

import javax.xml.ws.BindingProvider;

/**
 * The class PSEServiceAbstractFactory.
 * Interface to webservice factory
 */
public interface PSEServiceAbstractFactory {
    /**
     * Returned as Object so each factory can build a different service class.
     */
    Object createService();

    BindingProvider createProvider(Object service);
}
