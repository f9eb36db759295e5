/*
 * Gives DownloadManager a fresh HttpURLConnection for each URL, with a 15000 ms connect timeout
 * and a 30000 ms read timeout.
 */
package com.selvaren.pets.download;

import lib.core.download.manager.DownloadManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP connections for download_file.
 */
final class DownloadClientProvider implements DownloadManager.ClientProvider {

    @Override
    public HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }
}
