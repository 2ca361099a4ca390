package com.raltafen.clm.pse.builder;

import javax.xml.ws.BindingProvider;

/**
 * Interface factory de creation de Service pour la communication via SOAP
 *
 */
public interface PSEServiceBuilder {

	/**
	 * create a CXF Proxy
	 * @param serviceClass  - the API interface class to be used by dynamic invocation
	 * @return a client ready to use service
	 */
	Object createService(Class serviceClass);

	/**
	 * @param service (SOAP Services)
	 * @return a BindingProvider configured for the SOAP WS, or null if the service is null
	*/
	BindingProvider createProvider(Object service);
	
}
