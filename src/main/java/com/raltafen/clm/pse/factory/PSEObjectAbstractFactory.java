/*
 * Declares conversions between untyped web service objects and the PSE model: responses passed in
 * as Object become an ErrorResult, PSE or PSEComplet, and requests are built from an Object plus a
 * string parameter map. Implementations decide the concrete request and response types.
 */
package com.raltafen.clm.pse.factory;

import com.raltafen.clm.pse.model.PSE;
import com.raltafen.clm.pse.model.PSEComplet;
import com.raltafen.clm.pse.model.result.ErrorResult;

import java.text.ParseException;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;

import siram.pse.ParametreCodeQualifieSEREQPSECOMMUN;
import siram.pse.ParametreDateQualifieeSEREQPSELSTPSSANSBROUILLON;

/**
 * The class PSEObjectAbstractFactory.
 * Interface to request object factory
 */
public interface PSEObjectAbstractFactory {
    /**
     * Callers must handle ParseException and DatatypeConfigurationException, since implementations
     * may parse the date string and create XML datatypes.
     */
    ParametreDateQualifieeSEREQPSELSTPSSANSBROUILLON createParametreDate(String qualif, String dateString)
            throws ParseException, DatatypeConfigurationException;

    ParametreCodeQualifieSEREQPSECOMMUN createParametreCode(String qualif, String code);

    ErrorResult createResponseCompteRendu(Object response);

    PSE createResponsePse(Object response);

    PSEComplet createResponsePseComplet(Object response);

    Object createRequestPse(Object pse, Map<String, String> parameters);

    Object createRequestPraticien(Object praticien, Map<String, String> parameters);
}
