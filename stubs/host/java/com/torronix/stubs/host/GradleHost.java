package com.torronix.stubs.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.spi.FileSystemProvider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.internal.TaskOutputsInternal;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.internal.tasks.options.OptionReader;
import org.gradle.execution.commandline.CommandLineTaskConfigurer;
import org.gradle.testfixtures.ProjectBuilder;

/**
 * Stand-in for Gradle's launcher, which can't be had here. It does Gradle's part and no more, with
 * Gradle's own code (the served gradle-api jar): builds the project in a folder holding a
 * build.gradle, loads the gradle.properties of the project and of the Gradle user home, evaluates the
 * project (its build.gradle), configures the named tasks from their command-line options and runs
 * them after their dependencies.
 * <p>
 * Usage: {@code GradleHost <projectDir> <task> [--<option>...]...}, with {@code -Dgradle.user.home} (else
 * GRADLE_USER_HOME, else ~/.gradle) and {@code -Dgradle.host.version} (8.10 when not set). Gradle's
 * module registry wants a jar per module in an installation's lib folder: those are links to the
 * gradle-api jar, made once per jar in the temporary folder.
 */
public class GradleHost {
    public static final String DEFAULT_VERSION = "8.10";
    private static final String BEACON_CLASS = "org/gradle/internal/installation/beacon/InstallationBeacon.class";
    private static final Map<String, ClassLoader> LOADERS = new HashMap<>();

    public static void main(String[] args) throws Exception {
        String userHome = System.getProperty("gradle.user.home", System.getenv().getOrDefault("GRADLE_USER_HOME", System.getProperty("user.home") + "/.gradle"));
        Throwable failure = run(new File(args[0]), new File(userHome), System.getProperty("gradle.host.version", DEFAULT_VERSION), Arrays.copyOfRange(args, 1, args.length));
        for (Throwable cause = failure; cause != null; cause = cause.getCause()) {
            System.err.println("> " + cause.getMessage());
        }
        System.out.println(failure == null ? "BUILD SUCCESSFUL" : "BUILD FAILED");
        // Gradle leaves non-daemon threads behind.
        System.exit(failure == null ? 0 : 1);
    }

    /**
     * Runs the build on the given Gradle version and returns its failure, or null when it succeeded.
     */
    public static synchronized Throwable run(File projectDir, File userHome, String version, String... tasks) throws Exception {
        ClassLoader loader = LOADERS.get(version);
        if (loader == null) {
            // Loads the JVM's file system providers before Groovy asks for them from inside the loader.
            FileSystemProvider.installedProviders();
            loader = createLoader(version);
            LOADERS.put(version, loader);
        }
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            return (Throwable) loader.loadClass(GradleHost.class.getName()).getMethod("build", File.class, File.class, String[].class)
                    .invoke(null, projectDir, userHome, tasks);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    /**
     * Runs inside the loader of the chosen Gradle version.
     */
    public static Throwable build(File projectDir, File userHome, String[] tasks) {
        try {
            Project project = ProjectBuilder.builder().withProjectDir(projectDir).withName(projectDir.getName()).withGradleUserHomeDir(userHome).build();
            // As Gradle does, the user home's properties win over the project's.
            for (File file : new File[]{new File(projectDir, "gradle.properties"), new File(userHome, "gradle.properties")}) {
                if (file.isFile()) {
                    Properties properties = new Properties();
                    try (InputStream in = new FileInputStream(file)) {
                        properties.load(in);
                    }
                    properties.forEach((key, value) -> project.getExtensions().getExtraProperties().set((String) key, value));
                }
            }
            ((ProjectInternal) project).evaluate();
            // As Gradle's command line does, the options after a task name configure that task,
            // with Gradle's own option handling, before any task runs.
            List<Task> selected = new ArrayList<>();
            CommandLineTaskConfigurer configurer = new CommandLineTaskConfigurer(new OptionReader());
            for (List<String> arguments = Arrays.asList(tasks); !arguments.isEmpty(); ) {
                Task task = project.getTasks().getByName(arguments.get(0));
                selected.add(task);
                arguments = configurer.configureTasks(Collections.singleton(task), arguments.subList(1, arguments.size()));
            }
            Set<Task> done = new LinkedHashSet<>();
            for (Task task : selected) {
                execute(task, done);
            }
            return null;
        } catch (Throwable failure) {
            return failure;
        }
    }

    private static void execute(Task task, Set<Task> done) {
        if (!done.add(task)) {
            return;
        }
        for (Task dependency : task.getTaskDependencies().getDependencies(task)) {
            execute(dependency, done);
        }
        // Gradle skips a task whose @SkipWhenEmpty sources are empty.
        if (task.getInputs().getHasSourceFiles() && task.getInputs().getSourceFiles().isEmpty()) {
            return;
        }
        for (File output : task.getOutputs().getFiles()) {
            output.getParentFile().mkdirs();
        }
        // Every run is a first run: no outputs from before.
        ((TaskOutputsInternal) task.getOutputs()).setPreviousOutputFiles(task.getProject().files());
        for (Action<? super Task> action : task.getActions()) {
            action.execute(task);
        }
    }

    private static ClassLoader createLoader(String version) throws IOException {
        List<URL> urls = new ArrayList<>();
        File api = null;
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (new File(entry).getName().matches("gradle-api-.*\\.jar")) {
                api = new File(entry).getName().equals("gradle-api-" + version + ".jar") ? new File(entry)
                        : new File(System.getProperty("gradle.host.jars", "target/hosts"), "gradle-api-" + version + ".jar");
                entry = api.getPath();
            }
            urls.add(new File(entry).toURI().toURL());
        }
        // The installation beacon comes first, so Gradle finds its installation's lib folder through it.
        urls.add(0, install(api, version).toURI().toURL());
        return new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
    }

    /**
     * Lays out lib/ with a link to the gradle-api jar for each module and runtime jar that the
     * module registry looks for, and the beacon jar; returns the beacon jar.
     */
    private static File install(File api, String version) throws IOException {
        String name = "gradle-host-" + version + "-" + Integer.toHexString(api.getAbsolutePath().hashCode());
        Path lib = Path.of(System.getProperty("java.io.tmpdir"), name, "lib");
        File beacon = lib.resolve("gradle-installation-beacon-" + version + ".jar").toFile();
        if (beacon.isFile()) {
            return beacon;
        }
        Files.createDirectories(lib.resolve("plugins"));
        Pattern manifest = Pattern.compile("([^/]+)-classpath\\.properties");
        try (ZipFile zip = new ZipFile(api)) {
            for (ZipEntry entry : zip.stream().toArray(ZipEntry[]::new)) {
                Matcher module = manifest.matcher(entry.getName());
                if (!module.matches()) {
                    continue;
                }
                Properties properties = new Properties();
                try (InputStream in = zip.getInputStream(entry)) {
                    properties.load(in);
                }
                List<String> jars = new ArrayList<>(Arrays.asList(properties.getProperty("runtime", "").split(",")));
                jars.add(module.group(1) + "-" + version + ".jar");
                for (String jar : jars) {
                    Path link = lib.resolve(jar);
                    if (!jar.isEmpty() && !Files.exists(link)) {
                        Files.createSymbolicLink(link, api.getAbsoluteFile().toPath());
                    }
                }
            }
            try (OutputStream out = Files.newOutputStream(beacon.toPath()); ZipOutputStream jar = new ZipOutputStream(out)) {
                jar.putNextEntry(new ZipEntry(BEACON_CLASS));
                try (InputStream in = GradleHost.class.getClassLoader().getResourceAsStream(BEACON_CLASS)) {
                    in.transferTo(jar);
                }
                jar.putNextEntry(new ZipEntry("gradle-installation-beacon-classpath.properties"));
                jar.write("projects=\nruntime=\n".getBytes());
            }
        }
        return beacon;
    }
}
