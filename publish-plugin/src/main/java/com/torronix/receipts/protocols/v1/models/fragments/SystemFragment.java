package com.torronix.receipts.protocols.v1.models.fragments;

import com.torronix.protocols.util.Hasher;
import com.torronix.receipts.protocols.v1.models.ReceiptFragment;
import com.torronix.receipts.protocols.v1.models.ReceiptFragmentType;

import java.util.Properties;
import java.util.TreeSet;

/**
 * WARNING: Do not change this class. It is part of the protocol.
 * The class design is used to translate from JSON to a Java class instance and this must be compatible across versions.
 * To modify this class safely, there are broad patterns that can help guide design:
 *  - Any change to this class must be backwards compatible with previous and unknown future versions
 *  - Fields may be added/removed from the JSON request. When removing any JSON field, it must be marked as ignorable.
 *  - Fields may be added to the class but these should be nullable and the server should provide suitable defaults.
 *  - Fields may be removed but the field should be kept in the class for backwards compatibility.
 *  - Fields may be renamed but should keep the @JsonProperty annotation or a custom deserializer must be provided.
 *
 * System wide data and environment information.
 */
public class SystemFragment extends ReceiptFragment {

    private final Properties properties;
    private final String gradleVersion;
    private final int cpuCores;
    private final long buildDirFreeDiskSpace;
    private final long totalMemory;
    private final long buildDirTotalDiskSpace;

    private static String propertiesHash(Properties properties) {
        StringBuilder stringBuilder = new StringBuilder();
        for(Object key : new TreeSet<>(properties.keySet())) {
            stringBuilder.append(key + ":" + properties.get(key));
        }
        return Hasher.hash(stringBuilder.toString());
    }

    public SystemFragment(Properties properties, String gradleVersion, int cpuCores, long buildDirFreeDiskSpace, long buildDirTotalDiskSpace, long totalMemory) {
        super(ReceiptFragmentType.SYSTEM, Hasher.hashMultiple(propertiesHash(properties), cpuCores, totalMemory, gradleVersion, buildDirFreeDiskSpace, buildDirTotalDiskSpace));
        this.properties = properties;
        this.gradleVersion = gradleVersion;
        this.cpuCores = cpuCores;
        this.buildDirFreeDiskSpace = buildDirFreeDiskSpace;
        this.buildDirTotalDiskSpace = buildDirTotalDiskSpace;
        this.totalMemory = totalMemory;
    }

    public int getCpuCores() {
        return cpuCores;
    }

    public String getGradleVersion() {
        return gradleVersion;
    }

    public Properties getProperties() {
        return properties;
    }

    public long getBuildDirFreeDiskSpace() {
        return buildDirFreeDiskSpace;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public long getBuildDirTotalDiskSpace() {
        return buildDirTotalDiskSpace;
    }
}
