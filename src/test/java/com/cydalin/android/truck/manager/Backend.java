package com.cydalin.android.truck.manager;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import backend.TruckBackend;

/** Test rule: the backend replacement on 127.0.0.1:18080 (R.string.server_host), on a fresh copy of its data file. */
public class Backend extends ExternalResource {

    public TruckBackend server;
    public File data;

    @Override
    protected void before() throws Throwable {
        // ORMLite keeps the app's database helper in a static, which outlives a test's application: the last test's
        // is forgotten (not closed: late answers to its screens may still use it), so each test starts on its own
        // database
        OpenHelperManager.setHelper(null);
        data = File.createTempFile("backend", ".json");
        Files.copy(new File("stubs/backend/data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = TruckBackend.start(data, 18080);
    }

    @Override
    protected void after() {
        // runs what the test left posted, such as ButterKnife's re-enabling of clicks, which is static and would
        // otherwise stay off for the tests after it
        ShadowLooper.idleMainLooper();
        server.stop();
        data.delete();
    }

    /** Restarts the server on its data file with one text in the file replaced, to set rows up for a test. */
    public void replaceInData(String from, String to) throws java.io.IOException {
        server.stop();
        String text = new String(Files.readAllBytes(data.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        if (!text.contains(from)) {
            throw new AssertionError("not in the data: " + from);
        }
        Files.write(data.toPath(), text.replace(from, to).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        server = TruckBackend.start(data, 18080);
    }

    /** The data file as the server last wrote it. */
    public String dataText() throws java.io.IOException {
        return new String(Files.readAllBytes(data.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A table of the data file as the server last wrote it. */
    public JsonNode table(String name) throws java.io.IOException {
        return new ObjectMapper().readTree(data).path(name);
    }

    /** The row of a table whose field has the value, as the server last wrote it. */
    public JsonNode row(String table, String field, String value) throws java.io.IOException {
        for (JsonNode row : table(table)) {
            if (value.equals(row.path(field).asText())) {
                return row;
            }
        }
        throw new AssertionError("no " + table + " row " + value);
    }
}
