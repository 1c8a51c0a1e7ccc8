/* Stand-in native library: an empty shared object built under the names the project's code loads (SOSlibJava, CopasiJava); the Java stand-ins in stubs/org do the work. */
