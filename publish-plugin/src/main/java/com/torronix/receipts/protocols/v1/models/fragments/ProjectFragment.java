package com.torronix.receipts.protocols.v1.models.fragments;

import com.torronix.protocols.util.Hasher;
import com.torronix.receipts.protocols.v1.models.Hashable;
import com.torronix.receipts.protocols.v1.models.ReceiptFragment;
import com.torronix.receipts.protocols.v1.models.ReceiptFragmentType;

import java.util.List;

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
 * A fragment that contains all build and build script definitions for a given project.
 */
public class ProjectFragment extends ReceiptFragment {

    private final String path;
    private final String name;
    private final String projectHash;

    private final String buildScriptFilename;
    private final String buildScriptHash;

    private final List<Repository> repositories;

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getBuildScriptFilename() {
        return buildScriptFilename;
    }

    public String getBuildScriptHash() {
        return buildScriptHash;
    }

    public List<Repository> getRepositories() {
        return repositories;
    }

    public String getProjectHash() {
        return projectHash;
    }

    public static class Repository implements Hashable {
        private final String name;
        private final String url;
        private final List<String> artifactUrls;
        private final String repositoryTypeClassName;

        public Repository(String name, String url, List<String> artifactUrls, String repositoryTypeClassName) {
            this.name = name;
            this.url = url;
            this.artifactUrls = artifactUrls;
            this.repositoryTypeClassName = repositoryTypeClassName;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getArtifactUrls() {
            return artifactUrls;
        }

        public String getRepositoryTypeClassName() {
            return repositoryTypeClassName;
        }

        @Override
        public String getHash() {
            return Hasher.hashMultiple(name, url, Hasher.hashMultiple(artifactUrls), repositoryTypeClassName);
        }
    }

    public ProjectFragment(String path, String name, String projectHash, String buildScriptFilename, String buildScriptHash, List<Repository> repositories) {
        super(ReceiptFragmentType.PROJECT, Hasher.hashMultiple(path, name, projectHash, buildScriptFilename, buildScriptHash, hashRepositories(repositories)));
        this.path = path;
        this.name = name;
        this.projectHash = projectHash;
        this.buildScriptFilename = buildScriptFilename;
        this.buildScriptHash = buildScriptHash;
        this.repositories = repositories;
    }

    private static String hashRepositories(List<Repository> repositories) {
        String hash = "";
        for(Repository repository : repositories) {
            hash = Hasher.hashMultiple(hash, repository.getHash());
        }
        return hash;
    }
}
