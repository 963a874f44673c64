package com.cydalin.android.truck.manager;

import org.junit.rules.ExternalResource;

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
        data = File.createTempFile("backend", ".json");
        Files.copy(new File("stubs/backend/data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = TruckBackend.start(data, 18080);
    }

    @Override
    protected void after() {
        server.stop();
        data.delete();
    }
}
