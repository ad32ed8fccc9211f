/*
 * An immutable snapshot of the device signals collected for an ad switch request. The request
 * copies the OAID and seven of the flags. fingerprint folds all eight flags, usb mode included,
 * together with the OAID into one comparable value, so a new reading can be checked against the
 * scheduler's last one.
 */
package com.fenrizo.ads.gromore;

/** One reading of the device signals sent with the ad switch request; each flag is 0 or 1. */
final class AdSwitchSignals {
    private final String oaid;
    private final int vpnOn;
    private final int devMode;
    private final int usbMode;
    private final int noSim;
    private final int privacyRead;
    private final int chargingFull;
    private final int screenshot;
    private final int screenRecord;

    AdSwitchSignals(String oaid, int vpnOn, int devMode, int usbMode, int noSim, int privacyRead,
                    int chargingFull, int screenshot, int screenRecord) {
        // Normalized with trimToNull before it is stored; both the request and the fingerprint use
        // the normalized value.
        this.oaid = ReportPayloadSanitizer.trimToNull(oaid);
        this.vpnOn = vpnOn;
        this.devMode = devMode;
        this.usbMode = usbMode;
        this.noSim = noSim;
        this.privacyRead = privacyRead;
        this.chargingFull = chargingFull;
        this.screenshot = screenshot;
        this.screenRecord = screenRecord;
    }

    String getOaid() {
        return oaid;
    }

    int getVpnOn() {
        return vpnOn;
    }

    int getDevMode() {
        return devMode;
    }

    int getNoSim() {
        return noSim;
    }

    int getPrivacyRead() {
        return privacyRead;
    }

    int getChargingFull() {
        return chargingFull;
    }

    int getScreenshot() {
        return screenshot;
    }

    int getScreenRecord() {
        return screenRecord;
    }

    /** Covers the OAID too, so an OAID that shows up later counts as a change. */
    Fingerprint fingerprint() {
        // The flags are appended as digits after the bar, in field order; an OAID of "abc" with
        // only vpnOn set gives "abc|10000000".
        return new Fingerprint(oaid + '|' + vpnOn + devMode + usbMode + noSim + privacyRead
                + chargingFull + screenshot + screenRecord);
    }

    static final class Fingerprint {
        private final String value;

        private Fingerprint(String value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object other) {
            // Compares the built strings, so equal fingerprints mean the same OAID and the same
            // eight flags.
            return other instanceof Fingerprint && value.equals(((Fingerprint) other).value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }
    }
}
