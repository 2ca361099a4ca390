/**
 * Stand-in for the maker's CNAM core library: CXF inbound interceptor recording in the current
 * CNAM context the HTTP error code (400 or more) of a response.
 */
package com.raltafen.clm.cnam.core.impl;

import com.raltafen.clm.cnam.core.CNAMContextHolder;

import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;

/**
 * Intercepteur entrant : enregistre dans le contexte courant le code HTTP d'une reponse en erreur.
 */
public class ErrorHandler extends AbstractPhaseInterceptor<Message> {

    /**
     * Constructeur : intercepteur de la phase RECEIVE.
     */
    public ErrorHandler() {
        super(Phase.RECEIVE);
    }

    /**
     * Enregistre le code HTTP de la reponse dans le contexte courant s'il vaut 400 ou plus.
     *
     * @param message le message entrant
     */
    @Override
    public void handleMessage(Message message) {
        final Integer responseCode = responseCode(message);
        if (responseCode != null && responseCode >= 400) {
            CNAMContextHolder.currentContext().setErrorCode(String.valueOf(responseCode));
        }
    }

    private static Integer responseCode(Message message) {
        Object code = message.get(Message.RESPONSE_CODE);
        if (code == null) {
            final Exchange exchange = message.getExchange();
            if (exchange != null) {
                code = exchange.get(Message.RESPONSE_CODE);
                if (code == null && exchange.getInMessage() != null) {
                    code = exchange.getInMessage().get(Message.RESPONSE_CODE);
                }
            }
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code != null) {
            try {
                return Integer.valueOf(code.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
