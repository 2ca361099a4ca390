/*
 * Supplies the electronic care protocol web service and its binding provider, delegating both to
 * one builder held by each factory instance; the provider is derived from a service object passed
 * back in.
 */
package com.raltafen.clm.pse.factory.impl;

import com.raltafen.clm.pse.builder.PSEServiceBuilder;
import com.raltafen.clm.pse.builder.impl.PSEServiceBuilderImpl;
import com.raltafen.clm.pse.factory.PSEServiceAbstractFactory;

import fr.cnamts.protocolesoinselectroniques.ProtocoleSoinsElectroniquesService;

import javax.xml.ws.BindingProvider;

/**
 * Factory pour le service de protocole de soins electroniques
 */
public class PSEServiceFactory implements PSEServiceAbstractFactory {

    private PSEServiceBuilder serviceBuilder = new PSEServiceBuilderImpl();

    @Override
    public Object createService() {
        return serviceBuilder.createService(ProtocoleSoinsElectroniquesService.class);
    }

    @Override
    public BindingProvider createProvider(Object service) {
        // Pass the object obtained from createService.
        return serviceBuilder.createProvider(service);
    }
}
