/*
 * Supplies an extension registry. getEmptyRegistry returns the protobuf ExtensionRegistry's empty
 * registry through reflection when RegistryLoader found that class; otherwise it returns the
 * shared EMPTY_REGISTRY built in the static block.
 */
package app.wire;

import java.util.Collections;
import java.util.HashMap;

public class ExtensionRegistryLite {
   static final ExtensionRegistryLite EMPTY_REGISTRY;

   static {
      // Probes for the class; the result is not used.
      try {
         Class.forName("com.google.protobuf.Extension");
      } catch (ClassNotFoundException e) {
      }
      EMPTY_REGISTRY = new ExtensionRegistryLite(true);
   }

   public static ExtensionRegistryLite getEmptyRegistry() {
      Class registryClass = RegistryLoader.EXTENSION_REGISTRY_CLASS;
      if (registryClass != null) {
         try {
            // Any reflective failure, including a failed cast, is caught and falls through to the
            // local empty instance.
            return (ExtensionRegistryLite)registryClass.getMethod("getEmptyRegistry").invoke((Object)null);
         } catch (Exception e) {
         }
      }

      return EMPTY_REGISTRY;
   }

   ExtensionRegistryLite() {
      new HashMap();
   }

   ExtensionRegistryLite(boolean empty) {
      Collections.emptyMap();
   }
}
