/*
 * Tests how PSEAbstractManager.handleException turns a failed call into an ErrorResult with a
 * code, message and detail. The manager is used through an empty anonymous subclass, and the
 * CNAMContextHolder context is reset before each test. SOAP faults keep their subcode and detail,
 * and a socket timeout anywhere in the cause chain gives CNAM_CORE_TIMEOUT. Every other failure
 * becomes PSE_CLIENT_001.
 */
package com.raltafen.clm.pse.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltafen.clm.cnam.core.CNAMContextHolder;
import com.raltafen.clm.pse.exception.PSEException;
import com.raltafen.clm.pse.model.result.ErrorResult;

import java.net.SocketTimeoutException;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPFactory;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.cxf.binding.soap.Soap12;
import org.apache.cxf.binding.soap.SoapFault;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * Traduction des echecs d'appel en resultat d'erreur.
 */
class PSEAbstractManagerTest {

    /**
     * An empty anonymous subclass is enough to instantiate the class, so no abstract method needs
     * an implementation.
     */
    private final PSEAbstractManager manager = new PSEAbstractManager() {
    };

    @BeforeEach
    void contexte() {
        // The context is cleared first so that values from an earlier test, such as the timeout
        // parameter, cannot leak into this one.
        CNAMContextHolder.currentContext().clear();
        // This "500" is what the non-SOAP failures later report as their detail code.
        CNAMContextHolder.currentContext().setErrorCode("500");
    }

    @Test
    void uneFauteSoapDonneSonSousCodeEtSonDetailSeulementAvecUnSousCode() throws Exception {
        // The subcode's local part becomes the error code, the fault string becomes the message,
        // and the detail element's code attribute and text become the detail code and label.
        ErrorResult avecSousCode = manager.handleException(fauteSoap(new QName("urn:pse", "PSE_ETAT")));
        assertEquals("PSE_ETAT | Refus du service | D12 | Etat incompatible", avecSousCode.getErreurCode() + " | " + avecSousCode.getErreurMessage()
                + " | " + avecSousCode.getErreurDetailCode() + " | " + avecSousCode.getErreurDetailLabel());

        // Without a subcode, the code falls back to PSE_CLIENT_001 and the detail is left null
        // even though the fault still carries a detail element.
        ErrorResult sansSousCode = manager.handleException(fauteSoap(null));
        assertEquals("PSE_CLIENT_001 | Refus du service | null | null", sansSousCode.getErreurCode() + " | " + sansSousCode.getErreurMessage()
                + " | " + sansSousCode.getErreurDetailCode() + " | " + sansSousCode.getErreurDetailLabel());
    }

    @Test
    void unDelaiDepasseDonneCNAMCoreTimeoutAvecLeDelaiConfigure() {
        // The timeout value is read from the context parameters and put into the message as is.
        CNAMContextHolder.currentContext().getParameters().put("cnam.timeout.value", "2500");
        // The SocketTimeoutException sits two causes deep, so the handler has to walk the cause
        // chain to recognize it.
        WebServiceException exception = new WebServiceException("Could not send Message.",
                new RuntimeException("envoi", new SocketTimeoutException("Read timed out")));

        ErrorResult resultat = manager.handleException(exception);

        assertEquals("CNAM_CORE_TIMEOUT", resultat.getErreurCode());
        assertEquals("Le service n'a pas répondu dans le délai imparti de 2500 ms.", resultat.getErreurMessage());
    }

    @Test
    void lesAutresEchecsDonnentPSEClient001() {
        // A ConnectException is not a timeout, so this falls into the generic case. The message
        // comes from PSEException.getError with the innermost message, not the outer one.
        ErrorResult service = manager.handleException(new WebServiceException("Could not send Message.",
                new RuntimeException("envoi", new java.net.ConnectException("Connection refused"))));
        assertEquals("PSE_CLIENT_001 | " + PSEException.getError("PSE_CLIENT_001", "Connection refused") + " | 500",
                service.getErreurCode() + " | " + service.getErreurMessage() + " | " + service.getErreurDetailCode());

        // The PSEException's own code is replaced by PSE_CLIENT_001 but its message is kept. The
        // detail code stays null here instead of taking the context's 500.
        ErrorResult cnam = manager.handleException(new PSEException("PSE_CLIENT_092"));
        assertEquals("PSE_CLIENT_001 | " + new PSEException("PSE_CLIENT_092").getMessage() + " | null",
                cnam.getErreurCode() + " | " + cnam.getErreurMessage() + " | " + cnam.getErreurDetailCode());

        // Any other runtime exception is handled like the web-service failure, with its own
        // message and the context's 500 as detail code.
        ErrorResult autre = manager.handleException(new IllegalStateException("etat invalide"));
        assertEquals("PSE_CLIENT_001 | " + PSEException.getError("PSE_CLIENT_001", "etat invalide") + " | 500",
                autre.getErreurCode() + " | " + autre.getErreurMessage() + " | " + autre.getErreurDetailCode());
    }

    /** Faute SOAP 1.2 telle que CXF la remonte : SOAPFaultException causee par la SoapFault */
    private static SOAPFaultException fauteSoap(QName sousCode) throws Exception {
        // A CXF SOAP 1.2 fault with the Sender code, an optional subcode and a detail element
        // carrying a code attribute and text.
        SoapFault soapFault = new SoapFault("Refus du service", Soap12.getInstance().getSender());
        soapFault.setSubCode(sousCode);
        Element detail = soapFault.getOrCreateDetail();
        Element erreur = detail.getOwnerDocument().createElementNS("urn:pse", "erreur");
        erreur.setAttribute("code", "D12");
        erreur.setTextContent("Etat incompatible");
        detail.appendChild(erreur);
        // The outer SAAJ fault has neither subcode nor detail. The expected PSE_ETAT and D12 can
        // therefore only come from the CXF fault attached as the cause.
        SOAPFaultException exception = new SOAPFaultException(SOAPFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL)
                .createFault("Refus du service", Soap12.getInstance().getSender()));
        exception.initCause(soapFault);
        return exception;
    }
}
