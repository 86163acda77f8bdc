/*
 * Stand-in for Firebase Storage, which the registry does not serve: the bucket is a local folder,
 * named by the system property "storage.dir" (default stubs/storage). Only the members the app
 * calls; tasks come from the served play-services-tasks.
 */
package com.google.firebase.storage

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.File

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

    /** The file's bytes; fails for a missing file or one larger than maxDownloadSizeBytes. */
    fun getBytes(maxDownloadSizeBytes: Long): Task<ByteArray> {
        val source = TaskCompletionSource<ByteArray>()
        val file = File(root, path)
        when {
            !file.isFile -> source.setException(StorageException("Object does not exist at location: $path"))
            file.length() > maxDownloadSizeBytes ->
                source.setException(StorageException("$path is larger than $maxDownloadSizeBytes bytes"))
            else -> source.setResult(file.readBytes())
        }
        return source.task
    }
}

class StorageException(message: String) : Exception(message)
