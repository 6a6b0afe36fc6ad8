package app.wire;

/**
 * Looks up the full protobuf registry class once, at class initialization.
 */
final class RegistryLoader {
   // null when the class is not on the classpath
   static final Class EXTENSION_REGISTRY_CLASS = loadClass("com.google.protobuf.ExtensionRegistry");

   private static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         return null;
      }
   }
}
