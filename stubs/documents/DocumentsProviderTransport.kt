// Stand-in for the framework's provider transport (ContentResolver -> IContentProvider -> the
// provider) in front of a LocalDocumentsProvider. Robolectric's ContentResolver skips that
// transport and calls ContentProvider.query(uri, projection, selection, args, sortOrder), which a
// DocumentsProvider refuses ("Pre-Android-O query format"); the framework passes a query Bundle.
// Registered with Robolectric under the provider's authority, this forwards each call as the
// framework does.
package documents

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor

class DocumentsProviderTransport : ContentProvider() {

    val provider = LocalDocumentsProvider()

    /**
     * The provider is attached as a DocumentsProvider is declared (exported, granting URI
     * permissions, guarded by MANAGE_DOCUMENTS), whatever [info] Robolectric made, so that
     * Robolectric.setupContentProvider(DocumentsProviderTransport::class.java, authority) is enough.
     */
    override fun attachInfo(context: Context, info: ProviderInfo) {
        provider.attachInfo(context, LocalDocumentsProvider.providerInfo(info.authority))
        super.attachInfo(context, info)
    }

    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = query(uri, projection, selection, selectionArgs, sortOrder, null)

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        cancellationSignal: CancellationSignal?
    ): Cursor? = provider.query(
        uri,
        projection,
        ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder),
        cancellationSignal
    )

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        queryArgs: Bundle?,
        cancellationSignal: CancellationSignal?
    ): Cursor? = provider.query(uri, projection, queryArgs, cancellationSignal)

    override fun getType(uri: Uri): String? = provider.getType(uri)

    override fun insert(uri: Uri, values: ContentValues?): Uri? = provider.insert(uri, values)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        provider.delete(uri, selection, selectionArgs)

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = provider.update(uri, values, selection, selectionArgs)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? = provider.openFile(uri, mode)

    override fun openFile(uri: Uri, mode: String, signal: CancellationSignal?): ParcelFileDescriptor? =
        provider.openFile(uri, mode, signal)

    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? =
        provider.openAssetFile(uri, mode)

    override fun openAssetFile(uri: Uri, mode: String, signal: CancellationSignal?): AssetFileDescriptor? =
        provider.openAssetFile(uri, mode, signal)

    override fun openTypedAssetFile(uri: Uri, mimeTypeFilter: String, opts: Bundle?): AssetFileDescriptor? =
        provider.openTypedAssetFile(uri, mimeTypeFilter, opts)

    override fun openTypedAssetFile(
        uri: Uri,
        mimeTypeFilter: String,
        opts: Bundle?,
        signal: CancellationSignal?
    ): AssetFileDescriptor? = provider.openTypedAssetFile(uri, mimeTypeFilter, opts, signal)

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? =
        provider.call(method, arg, extras)

    override fun call(authority: String, method: String, arg: String?, extras: Bundle?): Bundle? =
        provider.call(authority, method, arg, extras)
}
