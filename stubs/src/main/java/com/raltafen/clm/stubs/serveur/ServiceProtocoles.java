/**
 * Stand-in for the remote PSE service: an in-memory store of protocols that numbers, lists,
 * returns and moves them through their states as the real service would, plus the medical
 * service's side (question, opinion), which no client call performs, as plain Java methods.
 */
package com.raltafen.clm.stubs.serveur;

import fr.cnamts.protocolesoinselectroniques.InitialiserRequest;
import fr.cnamts.protocolesoinselectroniques.InitialiserResponse;
import fr.cnamts.protocolesoinselectroniques.ListerPseParPsLPSRequest;
import fr.cnamts.protocolesoinselectroniques.ListerPseParPsLPSResponse;
import fr.cnamts.protocolesoinselectroniques.RestituerDonneesRequest;
import fr.cnamts.protocolesoinselectroniques.RestituerDonneesResponse;
import fr.cnamts.protocolesoinselectroniques.TransmettreRequest;
import fr.cnamts.protocolesoinselectroniques.TransmettreResponse;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.transform.dom.DOMResult;

import siram.pse.CompteRenduSEREPPSE;
import siram.pse.IdentifiantSEREPPSEDETAILMALADIE;
import siram.pse.InfosPSESEREPPSEDETAILMALADIE;
import siram.pse.InfosSignatureSEREPPSEDETAILMALADIE;
import siram.pse.ParametreCodeQualifieSEREQPSECOMMUN;
import siram.pse.ParametreDateQualifieeSEREQPSELSTPSSANSBROUILLON;
import siram.pse.PartenaireDeSanteSEREPPSEDETAILMALADIE;
import siram.pse.PathologieSEREPPSEDETAILMALADIE;
import siram.pse.PriseEnChargeSEREPPSEDETAILMALADIE;
import siram.pse.ProtocoleDeSoinsSEREPLISTE;
import siram.pse.ProtocoleDeSoinsSEREPPSEDETAILMALADIE;
import siram.pse.QuestionSEREPPSEDETAILMALADIE;
import siram.pse.ReponseDetailPSE;
import siram.pse.ReponseListePSE;
import siram.pse.ReponsePSE;

/**
 * Service PSE du serveur de substitution.
 */
public class ServiceProtocoles {

    private static final DateTimeFormatter HORODATAGE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    /** Actions permises par etat : la premiere est obligatoire */
    private static final Map<String, List<String>> ACTIONS = Map.of("IN", List.of("InfoMedicales", "Remuneration"),
            "AC", List.of("Concertation", "InfoMedicales", "Remuneration"), "AF", List.of("Volet3"));

    /** Etat atteint apres une transmission */
    private static final Map<String, String> ETAT_SUIVANT = Map.of("IN", "AI", "AC", "AI", "AF", "FI");

    private static final JAXBContext CONTEXTE;

    static {
        try {
            CONTEXTE = JAXBContext.newInstance(siram.pse.ObjectFactory.class);
        } catch (JAXBException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final Map<BigInteger, ProtocoleDeSoinsSEREPPSEDETAILMALADIE> protocoles = new LinkedHashMap<>();
    private BigInteger dernierNumero = BigInteger.valueOf(100000000);

    /**
     * Cree un PSE a l'etat IN, numerote, pour le redacteur et le patient de la requete.
     */
    public synchronized InitialiserResponse initialiser(InitialiserRequest request) {
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = convertir(request.getRequest().getPSE(), ProtocoleDeSoinsSEREPPSEDETAILMALADIE.class);
        InitialiserResponse response = new InitialiserResponse();
        response.setResponse(new ReponsePSE());
        if (rpps(pse.getRedacteur()) == null) {
            response.getResponse().getCompteRendu().add(compteRendu("PSE_REDACTEUR", "Le rédacteur du protocole doit être identifié par son RPPS"));
            return response;
        }
        dernierNumero = dernierNumero.add(BigInteger.ONE);
        pse.setIdentifiant(dernierNumero);
        InfosPSESEREPPSEDETAILMALADIE infos = new InfosPSESEREPPSEDETAILMALADIE();
        infos.setEtat("IN");
        infos.setDateCreation(maintenant());
        infos.setDateModification(infos.getDateCreation());
        infos.setCanalCreation("LPS");
        infos.setReponseDonnee("N");
        pse.setInfosPSE(infos);
        protocoles.put(dernierNumero, pse);
        response.getResponse().setPSE(resume(pse));
        return response;
    }

    /**
     * Liste les PSE du redacteur, filtres par les parametres de la requete (dates de creation,
     * NIR, nom, regimes, etats).
     */
    public synchronized ListerPseParPsLPSResponse lister(ListerPseParPsLPSRequest request) {
        String rpps = rpps(convertir(request.getRequest().getPSE().getRedacteur(), PartenaireDeSanteSEREPPSEDETAILMALADIE.class));
        ListerPseParPsLPSResponse response = new ListerPseParPsLPSResponse();
        response.setResponse(new ReponseListePSE());
        if (rpps == null) {
            response.getResponse().getCompteRendu().add(compteRendu("PSE_REDACTEUR", "Le rédacteur doit être identifié par son RPPS"));
            return response;
        }
        List<Object> parametres = request.getRequest().getParametreDateLunaireOrParametreDateQualifieeOrParametreCodeQualifie();
        protocoles.values().stream().filter(pse -> rpps.equals(rpps(pse.getRedacteur())) && retenu(pse, parametres))
                .forEach(pse -> response.getResponse().getPSE().add(resume(pse)));
        return response;
    }

    /**
     * Restitue un PSE du redacteur, ou un compte rendu s'il lui est inconnu.
     */
    public synchronized RestituerDonneesResponse restituer(RestituerDonneesRequest request) {
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE demande = convertir(request.getRequest().getPSE(), ProtocoleDeSoinsSEREPPSEDETAILMALADIE.class);
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = trouver(demande);
        RestituerDonneesResponse response = new RestituerDonneesResponse();
        response.setResponse(new ReponseDetailPSE());
        if (pse == null) {
            response.getResponse().setCompteRendu(inconnu(demande.getIdentifiant()));
        } else {
            // les reponses aux questions sont restituees en base64
            ProtocoleDeSoinsSEREPPSEDETAILMALADIE copie = convertir(pse, ProtocoleDeSoinsSEREPPSEDETAILMALADIE.class);
            copie.getQuestion().stream().filter(question -> question.getReponse() != null).forEach(question -> question.getReponse()
                    .setLibelle(Base64.getEncoder().encodeToString(question.getReponse().getLibelle().getBytes(StandardCharsets.UTF_8))));
            response.getResponse().setPSE(copie);
        }
        return response;
    }

    /**
     * Applique chaque action de la requete (InfoMedicales, Remuneration, Concertation, Volet3) et
     * fait passer le PSE a l'etat suivant (IN et AC vers AI, AF vers FI).
     */
    public synchronized TransmettreResponse transmettre(TransmettreRequest request) {
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE recu = convertir(request.getRequest().getPSE(), ProtocoleDeSoinsSEREPPSEDETAILMALADIE.class);
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = trouver(recu);
        TransmettreResponse response = new TransmettreResponse();
        response.setResponse(new ReponsePSE());
        if (pse == null) {
            response.getResponse().getCompteRendu().add(inconnu(recu.getIdentifiant()));
            return response;
        }
        List<String> actions = request.getRequest().getParametreCodeQualifieSEREQPSETRANSMETTRE().stream()
                .filter(parametre -> "Action".equals(parametre.getQ())).map(parametre -> parametre.getValeur().getValue())
                .collect(Collectors.toList());
        String etat = pse.getInfosPSE().getEtat();
        if (!ACTIONS.containsKey(etat) || !actions.contains(ACTIONS.get(etat).get(0)) || !ACTIONS.get(etat).containsAll(actions)) {
            response.getResponse().getCompteRendu().add(compteRendu("PSE_ACTION",
                    "Les actions " + actions + " ne peuvent pas être transmises sur un protocole à l'état " + etat));
            return response;
        }
        for (String action : actions) {
            if (action.equals("InfoMedicales")) {
                pse.setInfosMedicales(recu.getInfosMedicales());
            } else if (action.equals("Remuneration")) {
                pse.setDemanderRemuneration(recu.getDemanderRemuneration());
            } else if (action.equals("Volet3")) {
                pse.setInfosMaladieVoletPatient(recu.getInfosMaladieVoletPatient());
            } else {
                for (QuestionSEREPPSEDETAILMALADIE question : recu.getQuestion()) {
                    pse.getQuestion().stream().filter(posee -> question.getReponse() != null && posee.getReponse() == null
                            && posee.getId().equals(question.getId())).forEach(posee -> {
                                posee.setReponse(question.getReponse());
                                posee.getReponse().setDateEnvoi(maintenant());
                            });
                }
            }
        }
        if (etat.equals("IN") && recu.getInfosPSE() != null) {
            pse.getInfosPSE().setConsentementPatient(recu.getInfosPSE().getConsentementPatient());
        }
        pse.getInfosPSE().setEtat(ETAT_SUIVANT.get(etat));
        pse.getInfosPSE().setDateTransmission(maintenant());
        pse.getInfosPSE().setDateModification(pse.getInfosPSE().getDateTransmission());
        response.getResponse().setPSE(resume(pse));
        return response;
    }

    /**
     * Service medical : pose une question sur un PSE a l'etude (etat AI), qui passe en concertation
     * (etat AC).
     *
     * @return l'identifiant de la question
     */
    public synchronized BigInteger poserQuestion(BigInteger identifiant, String libelle) {
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = aLEtude(identifiant);
        QuestionSEREPPSEDETAILMALADIE question = new QuestionSEREPPSEDETAILMALADIE();
        question.setId(BigInteger.valueOf(pse.getQuestion().size() + 1L));
        question.setLibelle(libelle);
        question.setDateEnvoi(maintenant());
        pse.getQuestion().add(question);
        pse.getInfosPSE().setEtat("AC");
        pse.getInfosPSE().setDateModification(question.getDateEnvoi());
        return question.getId();
    }

    /**
     * Service medical : donne l'avis sur un PSE a l'etude (etat AI), une proposition par pathologie
     * dans leur ordre, signe par le signataire ; le PSE passe a l'etat AF avec reponse donnee.
     */
    public synchronized void donnerAvis(BigInteger identifiant, PartenaireDeSanteSEREPPSEDETAILMALADIE signataire,
            List<PriseEnChargeSEREPPSEDETAILMALADIE> propositions) {
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = aLEtude(identifiant);
        List<PathologieSEREPPSEDETAILMALADIE> pathologies = pse.getInfosMedicales().getPathologie();
        if (pathologies.size() != propositions.size()) {
            throw new IllegalArgumentException("Une proposition par pathologie est attendue (" + pathologies.size() + ")");
        }
        for (int i = 0; i < pathologies.size(); i++) {
            pathologies.get(i).setPropositionMedecinConseil(propositions.get(i));
        }
        InfosSignatureSEREPPSEDETAILMALADIE signature = new InfosSignatureSEREPPSEDETAILMALADIE();
        List<String> finsAccord = propositions.stream().filter(proposition -> "A".equals(proposition.getDecision()))
                .map(PriseEnChargeSEREPPSEDETAILMALADIE::getDateFin).sorted().collect(Collectors.toList());
        signature.setDecision(finsAccord.isEmpty() ? "R" : "A");
        signature.setDateDecision(maintenant());
        // le protocole vaut jusqu'a la fin de la derniere prise en charge accordee
        signature.setDateValidite(finsAccord.isEmpty() ? signature.getDateDecision()
                : LocalDate.parse(finsAccord.get(finsAccord.size() - 1)).atStartOfDay(ZoneId.systemDefault()).format(HORODATAGE));
        signature.setSignataire(signataire);
        pse.setInfosSignature(signature);
        pse.getInfosPSE().setEtat("AF");
        pse.getInfosPSE().setReponseDonnee("O");
        pse.getInfosPSE().setDateModification(signature.getDateDecision());
    }

    private ProtocoleDeSoinsSEREPPSEDETAILMALADIE aLEtude(BigInteger identifiant) {
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = protocoles.get(identifiant);
        if (pse == null || !"AI".equals(pse.getInfosPSE().getEtat())) {
            throw new IllegalStateException("Le protocole " + identifiant + " n'est pas à l'étude du service médical");
        }
        return pse;
    }

    private ProtocoleDeSoinsSEREPPSEDETAILMALADIE trouver(ProtocoleDeSoinsSEREPPSEDETAILMALADIE demande) {
        ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse = demande.getIdentifiant() == null ? null : protocoles.get(demande.getIdentifiant());
        String rpps = rpps(demande.getRedacteur());
        return pse != null && rpps != null && rpps.equals(rpps(pse.getRedacteur())) ? pse : null;
    }

    /**
     * Un PSE est retenu s'il est cree dans les dates demandees et si, pour chaque qualifiant de code
     * (NIR, Nom, Regime, Etat PSE), l'une des valeurs demandees est la sienne.
     */
    private static boolean retenu(ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse, List<Object> parametres) {
        String creation = pse.getInfosPSE().getDateCreation().substring(0, 10);
        Map<String, List<String>> codes = new HashMap<>();
        for (Object parametre : parametres) {
            if (parametre instanceof ParametreDateQualifieeSEREQPSELSTPSSANSBROUILLON) {
                ParametreDateQualifieeSEREQPSELSTPSSANSBROUILLON date = (ParametreDateQualifieeSEREQPSELSTPSSANSBROUILLON) parametre;
                int ecart = creation.compareTo(date.getValeur().getValue().toXMLFormat().substring(0, 10));
                if ("DateDebut".equals(date.getQ()) && ecart < 0 || "DateFin".equals(date.getQ()) && ecart > 0) {
                    return false;
                }
            } else if (parametre instanceof ParametreCodeQualifieSEREQPSECOMMUN) {
                ParametreCodeQualifieSEREQPSECOMMUN code = (ParametreCodeQualifieSEREQPSECOMMUN) parametre;
                codes.computeIfAbsent(code.getQ(), q -> new ArrayList<>()).add(code.getValeur().getValue().toUpperCase(Locale.FRENCH));
            }
        }
        return codes.entrySet().stream().allMatch(code -> valeurs(pse, code.getKey()).anyMatch(code.getValue()::contains));
    }

    private static Stream<String> valeurs(ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse, String qualifiant) {
        Stream<String> valeurs;
        switch (qualifiant) {
            case "NIR":
                valeurs = Stream.concat(Stream.of(pse.getPatient().getAssure().getIdentifiant()),
                        pse.getPatient().getBeneficiaire().getIdentifiant().stream()).filter(id -> id != null).map(IdentifiantSEREPPSEDETAILMALADIE::getValue);
                break;
            case "Nom":
                valeurs = Stream.of(pse.getPatient().getBeneficiaire().getNomUsage(), pse.getPatient().getBeneficiaire().getNomFamille());
                break;
            case "Regime":
                valeurs = pse.getGestionnaire().getIdentifiant().stream().filter(id -> "Regime".equals(id.getR())).map(IdentifiantSEREPPSEDETAILMALADIE::getValue);
                break;
            case "Etat PSE":
                valeurs = Stream.of(pse.getInfosPSE().getEtat());
                break;
            default:
                valeurs = Stream.empty();
        }
        return valeurs.filter(valeur -> valeur != null).map(valeur -> valeur.toUpperCase(Locale.FRENCH));
    }

    private static String rpps(PartenaireDeSanteSEREPPSEDETAILMALADIE redacteur) {
        return redacteur == null ? null : redacteur.getIdentifiant().stream()
                .filter(id -> "RPPS".equals(id.getR()) && id.getValue() != null).map(IdentifiantSEREPPSEDETAILMALADIE::getValue)
                .findFirst().orElse(null);
    }

    private static ProtocoleDeSoinsSEREPLISTE resume(ProtocoleDeSoinsSEREPPSEDETAILMALADIE pse) {
        ProtocoleDeSoinsSEREPLISTE resume = new ProtocoleDeSoinsSEREPLISTE();
        resume.setIdentifiant(pse.getIdentifiant());
        resume.setRedacteur(pse.getRedacteur());
        resume.setPatient(pse.getPatient());
        resume.setGestionnaire(pse.getGestionnaire());
        resume.setInfosPSE(pse.getInfosPSE());
        return resume;
    }

    private static CompteRenduSEREPPSE inconnu(BigInteger identifiant) {
        return compteRendu("PSE_INCONNU", "Le protocole " + identifiant + " est inconnu pour ce praticien");
    }

    private static CompteRenduSEREPPSE compteRendu(String code, String libelle) {
        CompteRenduSEREPPSE compteRendu = new CompteRenduSEREPPSE();
        compteRendu.setCode(code);
        compteRendu.setLibelle(libelle);
        return compteRendu;
    }

    private static String maintenant() {
        return ZonedDateTime.now().format(HORODATAGE);
    }

    /**
     * Recopie un objet vers un type de meme structure XML (par exemple une pathologie transmise
     * vers une pathologie enregistree) en passant par JAXB.
     */
    @SuppressWarnings("unchecked")
    private static <T> T convertir(Object source, Class<T> cible) {
        if (source == null) {
            return null;
        }
        try {
            DOMResult dom = new DOMResult();
            CONTEXTE.createMarshaller().marshal(new JAXBElement<>(new QName("urn:siram:pse", "copie"), (Class<Object>) source.getClass(), source), dom);
            return CONTEXTE.createUnmarshaller().unmarshal(((org.w3c.dom.Document) dom.getNode()).getDocumentElement(), cible).getValue();
        } catch (JAXBException e) {
            throw new IllegalStateException("Conversion impossible vers " + cible.getSimpleName(), e);
        }
    }
}
