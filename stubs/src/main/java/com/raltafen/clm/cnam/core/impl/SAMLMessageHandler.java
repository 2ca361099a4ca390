/**
 * Stand-in for the maker's CNAM core library: the sign-in (SAML) SOAP handler. It adds no
 * assertion and lets every message pass.
 */
package com.raltafen.clm.cnam.core.impl;

import java.util.Collections;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 * Handler SOAP d'authentification (SAML) : laisse passer tous les messages.
 */
public class SAMLMessageHandler implements SOAPHandler<SOAPMessageContext> {

    /**
     * Aucun en-tete traite.
     *
     * @return un ensemble vide
     */
    @Override
    public Set<QName> getHeaders() {
        return Collections.emptySet();
    }

    /**
     * Laisse passer le message.
     *
     * @param context le contexte du message
     * @return true
     */
    @Override
    public boolean handleMessage(SOAPMessageContext context) {
        return true;
    }

    /**
     * Laisse passer le fault.
     *
     * @param context le contexte du message
     * @return true
     */
    @Override
    public boolean handleFault(SOAPMessageContext context) {
        return true;
    }

    /**
     * Rien a liberer.
     *
     * @param context le contexte du message
     */
    @Override
    public void close(MessageContext context) {
        // rien a liberer
    }
}
