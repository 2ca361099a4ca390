/*
 * Checks that what the service sends reaches the caller unchanged. Error reports arrive with the
 * service's exact code and label on every operation. A date read from a PSE can be sent back as is
 * in a later transmission. The tests use helpers and the shared server from the support class.
 */
package com.raltafen.clm.pse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.raltafen.clm.pse.model.PSEComplet;
import com.raltafen.clm.pse.model.Pathologie;
import com.raltafen.clm.pse.model.result.ErrorResult;
import com.raltafen.clm.pse.model.result.PSETransmissionResult;

import java.math.BigInteger;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Ce que le service renvoie arrive au client tel quel : comptes rendus et dates.
 */
class PSEClientRetoursTest extends PSEClientTestSupport {

    @Test
    void unCompteRenduDuServiceArriveAvecSonCodeEtSonLibelle() {
        // No initialisation ever produced this identifier, so every operation on it is expected to
        // report PSE_INCONNU.
        BigInteger inconnu = BigInteger.valueOf(999999999);
        Map<String, String> surInconnu = surPSE(patientMartin(), inconnu);

        // Each call gets its own copy of the map, so nothing one call does to its map can change
        // the input of the next; creerCerfa receives the original.
        assertCompteRendu("PSE_INCONNU", "Le protocole 999999999 est inconnu pour ce praticien", client.restituerDonnees(new java.util.HashMap<>(surInconnu)));
        assertCompteRendu("PSE_INCONNU", "Le protocole 999999999 est inconnu pour ce praticien",
                client.transmettre(new java.util.HashMap<>(surInconnu), transmissionInitiale(inconnu)));
        assertCompteRendu("PSE_INCONNU", "Le protocole 999999999 est inconnu pour ce praticien", client.creerCerfa(surInconnu));
        // A NIR with no matching insured on the server, so the listing fails before any
        // beneficiary is looked up.
        assertCompteRendu("ASSURE_INCONNU", "Aucun assuré ne correspond au NIR 1010101010101",
                client.listerBeneficiaires(assure("1010101010101", "71", "01", "751", "1234")));
        // This insured's rights are closed on the server. The birth date and rang pick the
        // beneficiary whose search should fail with DROITS_FERMES.
        Map<String, String> droitsFermes = assure("1650699351024", "27", "01", "069", "0101");
        droitsFermes.put("beneficiaire.identite.dateNaissance.value", "1965-06-12");
        droitsFermes.put("beneficiaire.identite.dateNaissance.rang", "1");
        assertCompteRendu("DROITS_FERMES", "Les droits du bénéficiaire sont fermés depuis le 2020-12-31", client.rechercherEtatCivilBenef(droitsFermes));
    }

    @Test
    void uneDateRestitueeEstAuFormatAAAAMMJJEtPeutEtreRetransmise() {
        // The PSE is initialised and transmitted first, because a question can only be asked once
        // the PSE is under study.
        BigInteger identifiant = initialiser(patientMartin());
        client.transmettre(surPSE(patientMartin(), identifiant), transmissionInitiale(identifiant));
        // The question is asked directly on the server's protocol store, which the client cannot
        // do.
        BigInteger question = SERVEUR.getProtocoles().poserQuestion(identifiant, "Date du diagnostic ?");
        // Reads the first pathology of the full PSE; the cast to PSEComplet is needed to reach the
        // medical data.
        Pathologie lue = ((PSEComplet) client.restituerDonnees(surPSE(patientMartin(), identifiant)).getPse()).getInfosMedicales().getPathologies().get(0);
        assertEquals("2024-03-07", lue.getDateDebut());

        // la pathologie lue est renvoyee telle quelle avec la reponse a la question
        PSETransmissionResult resultat = client.transmettre(surPSE(patientMartin(), identifiant), "{\"identifiantPSE\":\"" + identifiant
                + "\",\"concertation\":{\"identifiantQuestion\":\"" + question + "\",\"reponse\":\"Mars 2024\"},"
                + "\"pathologies\":[" + pathologie(lue.getIdentifiant(), lue.getLibelle(), lue.getDateDebut()) + "]}");

        // The service's error message is the assertion message, so a failure shows the server's
        // reason.
        assertNull(resultat.getErreurCode(), resultat.getErreurMessage());
        // After an answer together with the unchanged pathology, the PSE stays at AI, the state
        // reached at the first transmission.
        assertEquals("AI", resultat.getPse().getEtat());
    }

    private static void assertCompteRendu(String code, String libelle, ErrorResult resultat) {
        // Joining code and label into one string means a mismatch shows both parts side by side in
        // one failure message.
        assertEquals(code + " : " + libelle, resultat.getErreurCode() + " : " + resultat.getErreurMessage());
    }
}
