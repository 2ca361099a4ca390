/*
 * Builds CXF SOAP client proxies for the PSE server and then configures them for the remote
 * service. The constructor keeps the parameter map of the context current at that moment, and
 * createService reads the server URL from it on each call. createProvider is then applied to the
 * proxy returned by createService, since it casts its argument to BindingProvider.
 */
package com.raltafen.clm.pse.builder.impl;

import com.raltafen.clm.cnam.core.CNAMContextHolder;
import com.raltafen.clm.cnam.core.impl.ErrorHandler;
import com.raltafen.clm.cnam.core.impl.SAMLMessageHandler;
import com.raltafen.clm.pse.PSEParameters;
import com.raltafen.clm.pse.builder.PSEServiceBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.ws.BindingProvider;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.ws.addressing.MAPAggregator;
import org.apache.cxf.ws.addressing.soap.MAPCodec;

/**
 * Classe de creation de Service pour la communication via SOAP (CXF)
 *
 */
public class PSEServiceBuilderImpl implements PSEServiceBuilder {

	private Map<String, String> parameters;
	
	public PSEServiceBuilderImpl() {
		parameters = CNAMContextHolder.currentContext().getParameters();
	}
	
	@Override
	public Object createService(Class serviceClass) {
		JaxWsProxyFactoryBean  factory = new JaxWsProxyFactoryBean();
		// Binds to SOAP 1.2.
		factory.setBindingId("http://schemas.xmlsoap.org/wsdl/soap12/");
		factory.setServiceClass(serviceClass);
        factory.setAddress(parameters.get(PSEParameters.PSE_SERVER_URL));
		
		final Object service = factory.create();

		Client cxfClient = ClientProxy.getClient(service);
		// Outgoing messages get WS-Addressing headers; incoming ones pass through ErrorHandler.
		cxfClient.getOutInterceptors().add(new MAPAggregator());
		cxfClient.getOutInterceptors().add(new MAPCodec());
		cxfClient.getInInterceptors().add(new ErrorHandler());

		// Forces document/literal bare handling of the messages.
		cxfClient.getEndpoint().getEndpointInfo().getService().setProperty("soap.force.doclit.bare", true);

		return service;
	}
	
	@Override
	public BindingProvider createProvider(Object service) {
		if(service == null) {
			return null;
		}

		BindingProvider provider = (BindingProvider)service;
		// WS-Addressing is switched on for each request and schema validation is switched off.
		provider.getRequestContext().put("org.apache.cxf.ws.addressing.using", Boolean.TRUE);
		provider.getRequestContext().put("schema-validation-enabled", Boolean.FALSE);

		SAMLMessageHandler handler = new SAMLMessageHandler();
        // Replaces any existing handler chain with this one SAML handler.
        provider.getBinding().setHandlerChain(Collections.singletonList(handler));

		HashMap<String, String> namespaces = new HashMap<>();
		namespaces.put("ctxlps", "urn:siram:lps:ctxlps");
		namespaces.put("ctxbam", "urn:siram:bam:ctxbam");

		// Declares these two prefixes on the SOAP envelope.
		provider.getRequestContext().put("soap.env.ns.map", namespaces);
		return provider;
	}
}
