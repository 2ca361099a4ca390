/*
 * Supplies the Thesaurus web service and its binding provider through a builder owned by the
 * factory; createService gives the service object, which callers then pass to createProvider to
 * obtain its provider.
 */
package com.raltafen.clm.pse.factory.impl;

import com.raltafen.clm.pse.builder.PSEServiceBuilder;
import com.raltafen.clm.pse.builder.impl.PSEServiceBuilderImpl;
import com.raltafen.clm.pse.factory.PSEServiceAbstractFactory;

import fr.cnamts.thesaurus.ThesaurusService;

import javax.xml.ws.BindingProvider;

/**
 * Factory pour le service Thesaurus
 */
public class ThesaurusServiceFactory implements PSEServiceAbstractFactory {

    private PSEServiceBuilder serviceBuilder = new PSEServiceBuilderImpl();

    @Override
    public Object createService() {
        return serviceBuilder.createService(ThesaurusService.class);
    }

    @Override
    public BindingProvider createProvider(Object service) {
        return serviceBuilder.createProvider(service);
    }
}
