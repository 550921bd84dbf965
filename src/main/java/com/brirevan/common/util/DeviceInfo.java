/*
 * Reports the device's RAM and storage sizes, both as the raw property strings and as byte counts.
 * One shared instance is built on first use. It reads an inner-model system property and looks up
 * a built-in RAM/ROM default pair for that model in an enum, falling back to the unknown entry. It
 * then reads the RAM and ROM properties with those defaults and parses strings such as "512MB" or
 * "4GB" into bytes. When the model property is absent, the lookup is skipped and both values are
 * "unknown", which parse to zero.
 */
package com.brirevan.common.util;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Locale;

public class DeviceInfo {

    private static final String PROP_RAM = "ro.ram_size";
    private static final String PROP_ROM = "ro.emmc_size";
    private static final String BYTE_UNIT_MB = "MB";
    private static final String BYTE_UNIT_GB = "GB";
    /**
     * Binary units: one MB is 1048576 bytes and one GB is 1073741824 bytes, kept as long so sizes
     * above 2 GB do not wrap.
     */
    private static final long UNIT_MB = 1024 * 1024;
    private static final long UNIT_GB = UNIT_MB * 1024;

    private static final String UNKNOWN_INFO = "unknown";

    private static final String TAG = "DeviceInfo";

    private static DeviceInfo instance;

    /**
     * Synchronized so concurrent first calls build a single instance; the properties are read once
     * and cached for the life of the process.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = generate();
        }
        return instance;
    }

    private static DeviceInfo generate() {
        String innerModel = SystemProperties.get("ro.product.innermodel", null);
        if (innerModel == null) {
            LogUtil.w(TAG, "innerModel == null");
            return new DeviceInfo(UNKNOWN_INFO, UNKNOWN_INFO);
        }

        BuildinMapping mapping = null;
        for (BuildinMapping val : BuildinMapping.values()) {
            // Matching ignores case, so a property value "i20" selects I20.
            if (val.name().equalsIgnoreCase(innerModel)) {
                mapping = val;
                break;
            }
        }
        if (mapping == null) {
            mapping = BuildinMapping.UNKNOWN;
        }

        // The mapping's value is only the default passed to the property read; a value set in the
        // property itself is used as given.
        String ram = SystemProperties.get(PROP_RAM, mapping.ram);
        String rom = SystemProperties.get(PROP_ROM, mapping.rom);
        LogUtil.i(TAG, String.format(Locale.ROOT, "Prop info: %s - %s", ram, rom));

        return new DeviceInfo(ram, rom);
    }

    private final long ram;
    private final long rom;

    private final String ramString;
    private final String romString;

    private DeviceInfo(String ram, String rom) {
        this.ramString = ram;
        this.romString = rom;
        this.ram = parseByteValue(ram);
        this.rom = parseByteValue(rom);
    }

    public long getRamSize() {
        return ram;
    }

    public long getRomSize() {
        return rom;
    }

    public String getRamString() {
        return ramString;
    }

    public String getRomString() {
        return romString;
    }

    /**
     * Returns 0 for empty text, for text without an MB or GB suffix, or for a number part that is
     * not a plain integer. For example "4gb" becomes "4GB", leaving "4" and giving 4 * 1073741824
     * = 4294967296. The inputs "unknown", "1.5GB" and "512 MB" (the trailing space stays in "512
     * ") all yield 0.
     */
    private static long parseByteValue(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        String upperText = text.toUpperCase(Locale.ROOT);
        long unit;
        String mb;
        if (upperText.endsWith(BYTE_UNIT_MB)) {
            unit = UNIT_MB;
            // endsWith has already placed the unit at the end, so lastIndexOf finds that trailing
            // occurrence and the substring is everything before it.
            mb = upperText.substring(0, upperText.lastIndexOf(BYTE_UNIT_MB));
        } else if (upperText.endsWith(BYTE_UNIT_GB)) {
            unit = UNIT_GB;
            mb = upperText.substring(0, upperText.lastIndexOf(BYTE_UNIT_GB));
        } else {
            return 0;
        }

        long ret;
        try {
            ret = Long.parseLong(mb);
        } catch (NumberFormatException e) {
            return 0;
        }

        return ret * unit;
    }

    /**
     * Built-in RAM and ROM strings per model name, used as defaults when the size properties are
     * unset; UNKNOWN holds strings that parse to zero bytes.
     */
    private enum BuildinMapping {
        I20("1GB", "8GB"),
        PHI17("256MB", "512MB"),
        I17D("256MB", "512MB"),
        IDI18("512MB", "4GB"),
        THI18("512MB", "4GB"),
        HKI18("512MB", "4GB"),
        THI13("512MB", "4GB"),
        THI17("256MB", "512MB"),
        I19("512MB", "4GB"),
        DI02("256MB", "512MB"),
        IDI13("512MB", "4GB"),
        I13D("512MB", "4GB"),
        I13C("512MB", "4GB"),
        I17("256MB", "512MB"),
        I18("512MB", "8GB"),
        DI01("256MB", "512MB"),
        HKI13("512MB", "4GB"),
        HKI17("256MB", "512MB"),
        GLI17("256MB", "512MB"),
        I16("256MB", "512MB"),
        I13("512MB", "4GB"),
        I12("512MB", "4GB"),
        I11("512MB", "4GB"),
        IB("512MB", "4GB"),
        F4("512MB", "4GB"),
        F3("512MB", "4GB"),
        UNKNOWN("unknown", "unknown"),
        ;

        private final String ram;
        private final String rom;

        BuildinMapping(String ram, String rom) {
            this.ram = ram;
            this.rom = rom;
        }
    }
}
