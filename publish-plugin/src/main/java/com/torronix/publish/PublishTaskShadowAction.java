/*
 * Runs when the Shadow plugin is applied and wires every PublishTask to the shadowJar task.
 * configureEach covers PublishTasks registered before and after this point. Each one then waits
 * for shadowJar and receives its archive file as the jar to publish.
 */
package com.torronix.publish;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.logging.Logger;
import org.gradle.api.plugins.AppliedPlugin;
import org.gradle.api.tasks.TaskProvider;
import org.gradle.api.tasks.bundling.AbstractArchiveTask;

/**
 * With Shadow applied, publishPlugins publishes the output of {@code shadowJar} as the plugin's jar.
 */
class PublishTaskShadowAction implements Action<AppliedPlugin> {
    private final Project project;
    private final Logger logger;

    PublishTaskShadowAction(Project project, Logger logger) {
        this.project = project;
        this.logger = logger;
    }

    @Override
    public void execute(AppliedPlugin shadowPlugin) {
        logger.info("Shadow plugin detected. Will publish the shadowed jar in place of the plain jar.");
        // named looks the task up lazily by name and throws if none called shadowJar is
        // registered.
        TaskProvider<Task> shadowJar = project.getTasks().named("shadowJar");
        project.getTasks().withType(PublishTask.class).configureEach(task -> {
            task.dependsOn(shadowJar);
            // flatMap keeps the archive path lazy, so later changes to shadowJar's archive file
            // are still picked up; the cast expects shadowJar to be an archive task.
            task.getShadowJar().set(shadowJar.flatMap(jar -> ((AbstractArchiveTask) jar).getArchiveFile()));
        });
    }
}
