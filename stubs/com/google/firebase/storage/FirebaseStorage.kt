/*
 * Stand-in for Firebase Storage, which the registry does not serve: the bucket is a local folder,
 * named by the system property "storage.dir" (default stubs/storage). Only the members the app
 * calls; tasks come from the served play-services-tasks.
 */
package com.google.firebase.storage

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class FirebaseStorage private constructor(private val root: File) {

    val reference: StorageReference
        get() = StorageReference(root, "")

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseStorage = FirebaseStorage(File(System.getProperty("storage.dir", "stubs/storage")))
    }
}

class StorageReference internal constructor(private val root: File, val path: String) {

    fun child(pathString: String): StorageReference = StorageReference(root, "$path/$pathString".trim('/'))

    /**
     * The file's bytes, read off the main thread as a download is; fails for a missing file or
     * one larger than maxDownloadSizeBytes.
     */
    fun getBytes(maxDownloadSizeBytes: Long): Task<ByteArray> = Tasks.call(downloads) {
        val file = File(root, path)
        if (!file.exists()) throw StorageException("Object does not exist at location: $path")
        val bytes = file.readBytes()
        if (bytes.size > maxDownloadSizeBytes) throw StorageException("$path is larger than $maxDownloadSizeBytes bytes")
        bytes
    }

    private companion object {
        val downloads: Executor = Executors.newCachedThreadPool()
    }
}

/**
 * This stub carries only a message, unlike Firebase's StorageException, which also exposes an
 * error code.
 */
class StorageException(message: String) : Exception(message)
