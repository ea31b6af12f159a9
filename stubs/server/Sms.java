// Stand-in for the SMS service behind the backend's verify-code routes: it makes a random
// six-digit code per phone and purpose, writes it to the log (where a person running the app reads
// it, as from the phone) and keeps it for the check; a code is good once.
package server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class Sms {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();

    synchronized String send(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, code);
        lastCodes.put(phone, code);
        System.out.println("[sms] " + phone + " " + purpose + " code " + code);
        return code;
    }

    /** True once for the code last sent for this purpose and phone. */
    synchronized boolean check(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }
}
