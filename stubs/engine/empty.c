/*
 * Empty stand-in for the other native libraries the game loads (abase, TDataMaster,
 * audio_gvoice, networkbase, runtime_checker, wnsnetwork, curl, tersafe2). The real ones are
 * closed libraries that are not available here; the build compiles this file once for each name
 * so that System.loadLibrary finds them. It defines nothing.
 */
