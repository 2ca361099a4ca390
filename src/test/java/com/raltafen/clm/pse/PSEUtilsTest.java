/*
 * Checks PSEUtils date conversions: round trips between formats, picking the later of two
 * timestamps, including equal instants written in different zones, and converting correctly from
 * several threads at once through the shared format constants.
 */
package com.raltafen.clm.pse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/**
 * Conversions de dates utilisees par les operations.
 */
class PSEUtilsTest {

    @Test
    void lesDatesPassentDUnFormatALAutre() throws Exception {
        // Converts to the XML calendar type and back, and expects the original text unchanged.
        assertEquals("2024-03-07", PSEUtils.parseXmlGregorianToString(PSEUtils.parseToXmlGregorian("2024-03-07", PSEUtils.US_FORMAT)));
        assertEquals("07/03/2024", PSEUtils.changeDateFormat("2024-03-07", PSEUtils.US_FORMAT, PSEUtils.FR_FORMAT));
        // horodatage builds 10:15 in the JVM zone, so the expected 10:15 holds whatever zone the
        // JVM runs in.
        assertEquals("07/03/2024 - 10:15", PSEUtils.changeDateFormat(horodatage(10), PSEUtils.TZ_FORMAT, PSEUtils.FR_DASH_TIME_FORMAT));
    }

    @Test
    void laDatePlusRecenteEstLaSecondeAEgalite() throws Exception {
        assertEquals(horodatage(11), PSEUtils.mostRecentDate(horodatage(11), horodatage(10), PSEUtils.TZ_FORMAT));
        assertEquals(horodatage(11), PSEUtils.mostRecentDate(horodatage(10), horodatage(11), PSEUtils.TZ_FORMAT));
        // Expresses the same instant as horodatage(10) with another offset, so the two strings
        // differ but the times are equal.
        String memeInstantAutreZone = ZonedDateTime.parse(horodatage(10), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"))
                .withZoneSameInstant(ZoneId.of("Asia/Tokyo")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
        // On a tie, the test expects the second argument back, here the other-zone string.
        assertEquals(memeInstantAutreZone, PSEUtils.mostRecentDate(horodatage(10), memeInstantAutreZone, PSEUtils.TZ_FORMAT));
    }

    @Test
    void lesFormatsPartagesConvertissentJusteDepuisPlusieursThreads() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<?>> conversions = new ArrayList<>();
        for (int t = 1; t <= 4; t++) {
            // Each thread gets its own day (07, 14, 21, 28). A conversion that mixed up threads
            // would yield another thread's day and fail the assertion.
            String jour = String.format("%02d", t * 7);
            conversions.add(threads.submit(() -> {
                for (int i = 0; i < 2000; i++) {
                    assertEquals(jour + "/03/2024", PSEUtils.changeDateFormat("2024-03-" + jour, PSEUtils.US_FORMAT, PSEUtils.FR_FORMAT));
                }
                return null;
            }));
        }
        try {
            for (Future<?> conversion : conversions) {
                // get rethrows a task's assertion failure wrapped in ExecutionException, which
                // fails the test. The finally block shuts the pool down even then.
                conversion.get();
            }
        } finally {
            threads.shutdown();
        }
    }

    /** Le 7 mars 2024 a l'heure donnee, dans le fuseau de la JVM */
    private static String horodatage(int heure) {
        // The XXX pattern prints the offset (for example +01:00), which TZ_FORMAT parsing needs in
        // order to compare instants.
        return ZonedDateTime.of(2024, 3, 7, heure, 15, 0, 0, ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
    }
}
