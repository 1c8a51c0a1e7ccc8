/* Empty native library: built as libSOSlibJava.so and libCopasiJava.so so the project's own System.loadLibrary calls succeed; the Java stand-ins in stubs/org do the work. */
