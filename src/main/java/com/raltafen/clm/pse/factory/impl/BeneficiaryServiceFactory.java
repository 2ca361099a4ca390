/*
 * Supplies the InfoBenefEXPOLPSWS web service and its BindingProvider by delegating both calls to
 * one PSEServiceBuilderImpl; callers pass the object from createService into createProvider.
 */
package com.raltafen.clm.pse.factory.impl;

import com.raltafen.clm.pse.builder.PSEServiceBuilder;
import com.raltafen.clm.pse.builder.impl.PSEServiceBuilderImpl;
import com.raltafen.clm.pse.factory.PSEServiceAbstractFactory;

import fr.cnamts.h8.InfoBenefEXPOLPSWS;

import javax.xml.ws.BindingProvider;

/**
 * The class BeneficiaryServiceFactory.
 * Implementation for Beneficiary Factory service
 */
public class BeneficiaryServiceFactory implements PSEServiceAbstractFactory {
    /**
     * Set once per factory instance, so both methods share the same builder.
     */
    private PSEServiceBuilder serviceBuilder = new PSEServiceBuilderImpl();

    @Override
    public Object createService() {
        return serviceBuilder.createService(InfoBenefEXPOLPSWS.class);
    }

    @Override
    public BindingProvider createProvider(Object service) {
        return serviceBuilder.createProvider(service);
    }
}
