/*
 * Keeps the shift offline in a local SQLite database: a one-column state table holds the active
 * route and a second table holds GPS points. getSavedRoute reads the first state row. onCreate
 * builds both tables. onUpgrade drops and rebuilds them, so any raise of the schema version
 * discards every saved point and the saved route.
 */
package app

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Local SQLite store of the shift: the active route id and every GPS point, kept offline first.
 */
class RouteDbHelper(context: Context) : SQLiteOpenHelper(context, "registro_ruta.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE estado_aplicacion (active_route_id TEXT)")
        // AUTOINCREMENT gives each point a rising id that is never reused, so the ids keep the
        // order in which points were inserted.
        db.execSQL(
            "CREATE TABLE puntos_geolocalizacion (id INTEGER PRIMARY KEY AUTOINCREMENT, route_id TEXT, " +
                "latitude REAL, longitude REAL, timestamp INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS estado_aplicacion")
        db.execSQL("DROP TABLE IF EXISTS puntos_geolocalizacion")
        onCreate(db)
    }

    /**
     * The route of the shift in progress, or null when no shift is started.
     */
    fun getSavedRoute(): String? =
        readableDatabase.rawQuery("SELECT active_route_id FROM estado_aplicacion LIMIT 1", null).use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
}
