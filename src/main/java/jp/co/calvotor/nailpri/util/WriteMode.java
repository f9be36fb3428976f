/*
 * Chooses whether saveRhinestonesByMode inserts or updates add-on rows.
 */
package jp.co.calvotor.nailpri.util;

enum WriteMode {
    INSERT,
    UPDATE,
}
