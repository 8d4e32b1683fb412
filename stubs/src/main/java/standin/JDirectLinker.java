package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.Hashtable;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Stand-in for the JDirect linker of Apple's Java runtime, as a Java agent: each static native
 * method of a class that implements InterfaceLib, itself or through a superclass, becomes a plain
 * static method that calls the stand-in Toolbox function of the same name and descriptor. A
 * native with no stand-in function stays as it is.
 */
public class JDirectLinker implements ClassFileTransformer {
	static final String interfaceLib = "com/apple/mrj/macos/libraries/InterfaceLib";

	// name and descriptor of each Toolbox function to the class that holds it
	private final Hashtable<String, String> functions = new Hashtable<>();

	public static void premain(String args, Instrumentation instrumentation) {
		instrumentation.addTransformer(new JDirectLinker());
	}

	JDirectLinker() {
		for (Class<?> toolbox : new Class<?>[] {MemoryManager.class, CommResourceManager.class, DeviceManager.class})
			for (Method function : toolbox.getDeclaredMethods())
				if (Modifier.isPublic(function.getModifiers()) && Modifier.isStatic(function.getModifiers()))
					functions.put(function.getName() + Type.getMethodDescriptor(function),
						Type.getInternalName(toolbox));
	}

	public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
			ProtectionDomain domain, byte[] bytes) {
		try {
			if (loader == null || !implementsInterfaceLib(loader, new ClassReader(bytes)))
				return null;
		} catch (IOException e) {
			return null;
		}
		ClassReader reader = new ClassReader(bytes);
		ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
		reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
			public MethodVisitor visitMethod(int access, String name, String descriptor,
					String signature, String[] exceptions) {
				String toolbox = functions.get(name + descriptor);
				if ((access & Opcodes.ACC_NATIVE) == 0 || toolbox == null)
					return super.visitMethod(access, name, descriptor, signature, exceptions);

				MethodVisitor code = super.visitMethod(access & ~Opcodes.ACC_NATIVE, name, descriptor,
					signature, exceptions);
				code.visitCode();
				int local = 0;
				for (Type argument : Type.getArgumentTypes(descriptor)) {
					code.visitVarInsn(argument.getOpcode(Opcodes.ILOAD), local);
					local += argument.getSize();
				}
				code.visitMethodInsn(Opcodes.INVOKESTATIC, toolbox, name, descriptor, false);
				code.visitInsn(Type.getReturnType(descriptor).getOpcode(Opcodes.IRETURN));
				code.visitMaxs(0, 0);
				code.visitEnd();
				return null;
			}
		}, 0);
		return writer.toByteArray();
	}

	private static boolean implementsInterfaceLib(ClassLoader loader, ClassReader reader)
			throws IOException {
		if (Arrays.asList(reader.getInterfaces()).contains(interfaceLib))
			return true;
		String superName = reader.getSuperName();
		if (superName == null || superName.startsWith("java/"))
			return false;
		try (InputStream superClass = loader.getResourceAsStream(superName + ".class")) {
			return superClass != null && implementsInterfaceLib(loader, new ClassReader(superClass));
		}
	}
}
