/*
 * Verifies APK Signature Scheme v2 signatures and also provides many unrelated static helpers.
 * verifyApk finds the ZIP End of Central Directory and reads the APK Signing Block that sits just
 * before the central directory. It passes the v2 entry to verifySigners, which checks each signer
 * through verifySigner and keeps one map of content digests that all signers share. verifySigners
 * then recomputes chunked digests of the file with computeContentDigests and compares them against
 * that map. The length-prefixed readers advance the buffer they read from, so records must be
 * consumed in file order. The other helpers cover precondition checks, bounded system-property
 * parsing, UTF-8 byte decoding, Vorbis comment and MP4 header parsing, SQLite statistic queries,
 * type substitution and continuation plumbing.
 */
package apksig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.security.DigestException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

/**
 * Apart from handle, every member is static, and instances hold no fields of their own.
 */
@Deprecated
public class ApkSignatureV2Verifier implements ObjectHandler, Capability {
    /**
     * Two separate instances back the shared ObjectHandler and Capability constants; handle casts
     * whatever it receives to Notifiable.
     */
    public static final ObjectHandler DEFAULT_HANDLER = new ApkSignatureV2Verifier();
    public static final Capability DEFAULT_CAPABILITY = new ApkSignatureV2Verifier();
    public static final MultiHandler FACTORY_1 = new MultiHandler(1);
    public static final MultiCallback FACTORY_2 = new MultiCallback(1);
    public static final MultiHandler FACTORY_3 = new MultiHandler(2);
    public static final MultiListener FACTORY_4 = new MultiListener(2);
    public static final MultiFunction FACTORY_5 = new MultiFunction(5);
    public static final MultiFunction FACTORY_6 = new MultiFunction(6);
    public static final MultiHandler FACTORY_7 = new MultiHandler(4);
    public static final MultiConsumer FACTORY_8 = new MultiConsumer(1);
    public static final MultiFunction FACTORY_9 = new MultiFunction(9);
    public static final MultiListener FACTORY_10 = new MultiListener(3);
    public static final MultiProvider FACTORY_11 = new MultiProvider(3);
    public static final MultiHandler FACTORY_12 = new MultiHandler(8);
    public static final MultiAction FACTORY_13 = new MultiAction(5);
    public static final Iterator EMPTY_ITERATOR = new EmptyIterator();
    public static final Iterable EMPTY_ITERABLE = new EmptyIterable(0);
    public static final int[] PLATFORM_API_LEVELS = {2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048};
    /**
     * Brands accepted by parseMp4Header.
     */
    public static final int[] KNOWN_BOX_TYPES = {
            1769172845,
            1769172786,
            1769172787,
            1769172788,
            1769172789,
            1769172790,
            1769172793,
            1635148593,
            1752589105,
            1751479857,
            1635135537,
            1836069937,
            1836069938,
            862401121,
            862401122,
            862417462,
            862417718,
            862414134,
            862414646,
            1295275552,
            1295270176,
            1714714144,
            1801741417,
            1295275600,
            1903435808,
            1297305174,
            1684175153,
            1769172332,
            1885955686
    };

    /**
     * Returns an InlineAwareCaller around caller when inline classes are involved anywhere in the
     * signature, and caller itself otherwise. The checks run in order: the descriptor as a whole,
     * then each value parameter type, then the return type, then the receiver type. The first
     * check that matches decides the result.
     */
    public static final callers.MemberCaller wrapForInlineClass(callers.MemberCaller caller, CallableMemberDescriptor descriptor, boolean isDefault) {
        checks.Checks.requireParameter(caller, "<this>");
        checks.Checks.requireParameter(descriptor, "descriptor");
        boolean needsWrapping = false;
        // The parameter, return and receiver checks run only when the descriptor-level check finds
        // nothing, and each later check is reached only if the earlier ones found no inline class.
        if (!inlineclasses.InlineClassChecks.involvesInlineClass(descriptor)) {
            List<declarations.ValueParameterDeclaration> parameters = descriptor.getValueParameters();
            checks.Checks.requireValue(parameters, "descriptor.valueParameters");
            boolean hasInlineParameter = false;
            if (!parameters.isEmpty()) {
                Iterator<declarations.ValueParameterDeclaration> iterator = parameters.iterator();
                while (iterator.hasNext()) {
                    typesystem.TypeRef parameterType = iterator.next().getType();
                    checks.Checks.requireValue(parameterType, "it.type");
                    if (inlineclasses.InlineClassChecks.isInlineClassType(parameterType)) {
                        hasInlineParameter = true;
                        break;
                    }
                }
            }
            if (!hasInlineParameter) {
                typesystem.TypeRef returnType = descriptor.getReturnType();
                if (returnType != null && inlineclasses.InlineClassChecks.isInlineClassType(returnType)) {
                    needsWrapping = true;
                } else if (!(caller instanceof callers.BoundMemberCaller)) {
                    typesystem.TypeRef receiverType = getInlineClassType(descriptor);
                    if (receiverType != null && inlineclasses.InlineClassChecks.isInlineClassType(receiverType)) {
                        needsWrapping = true;
                    }
                }
            } else {
                needsWrapping = true;
            }
        } else {
            needsWrapping = true;
        }
        return needsWrapping ? new callers.InlineAwareCaller<>(descriptor, caller, isDefault) : caller;
    }

    /**
     * Builds the union of getNames() over every scope in iterable. If any scope returns null
     * names, the whole result is null even if earlier scopes added names, and later scopes are not
     * visited. An empty iterable gives an empty set.
     */
    public static final Set collectContentSets(Iterable iterable) {
        HashSet set = new HashSet<>();
        for (scopes.DeclarationScope scope : (Iterable<scopes.DeclarationScope>) iterable) {
            Set<naming.Identifier> names = scope.getNames();
            if (names == null) {
                set = null;
                break;
            }
            collections.MutableCollectionUtils.addAll(set, names);
        }
        return set;
    }

    /**
     * Maps content digest id 1 to 32 output bytes and id 2 to 64, matching digestAlgorithmName's
     * SHA-256 and SHA-512. computeContentDigests uses these sizes to lay out its concatenation
     * buffers.
     */
    public static int digestOutputSize(int i) {
        if (i == 1) {
            return 32;
        }
        if (i == 2) {
            return 64;
        }
        throw new IllegalArgumentException("Unknown content digest algorthm: " + i);
    }

    /**
     * Uses the extension receiver type first. With only a dispatch receiver, constructors use
     * its type and others use the containing class's default type. Returns null when no type is
     * found.
     */
    public static final typesystem.TypeRef getInlineClassType(CallableMemberDescriptor descriptor) {
        declarations.ReceiverDeclaration extensionReceiver = descriptor.getExtensionReceiver();
        declarations.ReceiverDeclaration dispatchReceiver = descriptor.getDispatchReceiver();
        typesystem.TypeRef type = null;
        if (extensionReceiver != null) {
            type = extensionReceiver.getType();
        } else if (dispatchReceiver != null) {
            if (descriptor instanceof kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor) {
                type = dispatchReceiver.getType();
            } else {
                declarations.Declaration container = descriptor.getContainer();
                declarations.ClassDeclaration classDeclaration = container instanceof declarations.ClassDeclaration ? (declarations.ClassDeclaration) container : null;
                if (classDeclaration != null) {
                    type = classDeclaration.getDefaultType();
                }
            }
        }
        return type;
    }

    /**
     * Returns a view of the next i bytes in the same byte order and moves the source position past
     * them. Example: position 10, limit 100, i 20 gives a 20-byte slice over bytes 10 to 29, and
     * the source ends with position 30 and limit 100. Sizes past the limit throw
     * BufferUnderflowException, and negative sizes throw IllegalArgumentException.
     */
    public static ByteBuffer sliceBuffer(ByteBuffer byteBuffer, int i) {
        if (i < 0) {
            throw new IllegalArgumentException("size: " + i);
        }
        int iLimit = byteBuffer.limit();
        int iPosition = byteBuffer.position();
        int end = i + iPosition;
        // The test end < iPosition catches int overflow of position + size.
        if (end < iPosition || end > iLimit) {
            throw new BufferUnderflowException();
        }
        // slice() covers position to limit, so narrowing the limit to end first makes the slice
        // exactly i bytes long.
        byteBuffer.limit(end);
        ByteBuffer byteBufferSlice;
        try {
            byteBufferSlice = byteBuffer.slice();
            byteBufferSlice.order(byteBuffer.order());
            byteBuffer.position(end);
        } finally {
            // Restoring the limit in finally keeps the caller's buffer usable even if slice or
            // order throws.
            byteBuffer.limit(iLimit);
        }
        return byteBufferSlice;
    }

    public static final Method getUnboxMethod(Class inlineClass, CallableMemberDescriptor descriptor) {
        try {
            Method declaredMethod = inlineClass.getDeclaredMethod("unbox-impl");
            checks.Checks.requireValue(declaredMethod, "{\n        getDeclaredMet\u2026LINE_CLASS_MEMBERS)\n    }");
            return declaredMethod;
        } catch (NoSuchMethodException e) {
            throw new reflection.ReflectionError("No unbox method found in inline class: " + inlineClass + " (calling " + descriptor + ")");
        }
    }

    /**
     * Reads a 4-byte length in the buffer's byte order, then returns a slice of that many bytes
     * and advances past both. Example: bytes 05 00 00 00 in a little-endian buffer return the next
     * 5 bytes and move the position forward by 9.
     */
    public static ByteBuffer readLengthPrefixedBuffer(ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer.remaining() < 4) {
            throw new IOException("Remaining buffer too short to contain length of length-prefixed field. Remaining: "
                    + byteBuffer.remaining());
        }
        int i = byteBuffer.getInt();
        // A negative length raises IllegalArgumentException rather than IOException, so callers
        // that catch only IOException let it pass through.
        if (i < 0) {
            throw new IllegalArgumentException("Negative length");
        }
        if (i > byteBuffer.remaining()) {
            throw new IOException("Length-prefixed field longer than remaining buffer. Field length: " + i + ", remaining: "
                    + byteBuffer.remaining());
        }
        return sliceBuffer(byteBuffer, i);
    }

    /**
     * Sums the elements' hash codes with int wraparound, and a null element adds 0. This is the
     * same sum that Set.hashCode specifies, so the result is independent of iteration order.
     */
    public static int hashSet(Set set) {
        int hashCode = 0;
        for (Object next : set) {
            hashCode += (next != null ? next.hashCode() : 0);
        }
        return hashCode;
    }

    /**
     * Copies a length-prefixed field into a new array and advances past it. Unlike
     * readLengthPrefixedBuffer it does not check for four remaining bytes first, so a short buffer
     * makes getInt throw BufferUnderflowException.
     */
    public static byte[] readLengthPrefixedBytes(ByteBuffer byteBuffer) throws IOException {
        int i = byteBuffer.getInt();
        if (i < 0) {
            throw new IOException("Negative length");
        }
        if (i > byteBuffer.remaining()) {
            throw new IOException("Underflow while reading length-prefixed value. Length: " + i + ", available: "
                    + byteBuffer.remaining());
        }
        byte[] bArr = new byte[i];
        byteBuffer.get(bArr);
        return bArr;
    }

    /**
     * Returns the intercepted form of a ResumableImpl and computes it at most once per instance.
     * The first call asks the context's interceptor, or uses the instance itself when no
     * interceptor is registered, and stores the answer in impl.intercepted for later calls. Any
     * other Resumable is returned unchanged.
     */
    public static final coroutines.Resumable intercepted(coroutines.Resumable resumable) {
        checks.Checks.requireParameter(resumable, "<this>");
        coroutineimpl.ResumableImpl impl;
        if (resumable instanceof coroutineimpl.ResumableImpl) {
            impl = (coroutineimpl.ResumableImpl) resumable;
        } else {
            impl = null;
        }
        if (impl != null) {
            resumable = impl.intercepted;
            if (resumable == null) {
                coroutines.ExecutionContext context = impl.context;
                checks.Checks.requireNotNull(context);
                coroutines.Interceptor interceptor = context.get(coroutines.Interceptor.Key.INSTANCE);
                if (interceptor == null) {
                    resumable = impl;
                } else {
                    resumable = interceptor.interceptResumable(impl);
                }
                impl.intercepted = resumable;
            }
        }
        return resumable;
    }

    // Writes the value little-endian into bytes 1..4; byte 0 holds the record marker.
    public static void writeIntLittleEndian(int i, byte[] bArr) {
        // Example: 1048576 stores bytes 0, 0, 16, 0 at indices 1 to 4. Index 4 uses a signed
        // shift, but the byte cast keeps only the low 8 bits, so the stored byte equals the one an
        // unsigned shift would give.
        bArr[1] = (byte) (i & 255);
        bArr[2] = (byte) ((i >>> 8) & 255);
        bArr[3] = (byte) ((i >>> 16) & 255);
        bArr[4] = (byte) (i >> 24);
    }

    /**
     * Checking isLoggable first drops the message unless the tag is enabled at DEBUG; logInfo
     * below does the same at INFO.
     */
    public static void logDebug(String message) {
        if (Log.isLoggable("FIAM.Headless", Log.DEBUG)) {
            Log.d("FIAM.Headless", message);
        }
    }

    public static void logInfo(String message) {
        if (Log.isLoggable("FIAM.Headless", Log.INFO)) {
            Log.i("FIAM.Headless", message);
        }
    }

    /**
     * Sizes the map through hashCapacity, so i entries fit without a resize; for example 9 gives
     * an initial capacity of 13.
     */
    public static final HashMap createHashMap(int i) {
        return new HashMap<>(hashCapacity(i));
    }

    /**
     * Returns the same instance when there are no new arguments and the annotation set is the
     * identical object. It swaps only the annotations when the argument list is empty. Otherwise
     * it builds a fresh simple type that keeps the constructor and the nullability flag.
     */
    public static final typesystem.SimpleTypeRef substituteSimpleType(typesystem.SimpleTypeRef type, List newArguments, annotations.AnnotationSet newAnnotations) {
        checks.Checks.requireParameter(type, "<this>");
        checks.Checks.requireParameter(newArguments, "newArguments");
        checks.Checks.requireParameter(newAnnotations, "newAnnotations");
        // Annotations are compared by reference, so an equal but distinct annotation set still
        // takes the replaceAnnotations path.
        if (newArguments.isEmpty() && newAnnotations == type.getAnnotations()) {
            return type;
        }
        if (newArguments.isEmpty()) {
            return type.replaceAnnotations(newAnnotations);
        }
        return typesystem.TypeFactory.simpleType(newAnnotations, type.getConstructor(), newArguments, type.isMarkedNullable(), null, 16);
    }

    /**
     * Bit 1 of mask keeps the type's own arguments, bit 2 keeps its annotations, and bit 4 reuses
     * newArguments for the upper bound. Example: mask 6 keeps the annotations and substitutes the
     * caller's arguments into both bounds.
     */
    public static typesystem.TypeRef substituteType(typesystem.TypeRef type, List newArguments, annotations.AnnotationSet newAnnotations, List newArgumentsForUpperBound, int mask) {
        if ((mask & 1) != 0) {
            newArguments = type.getArguments();
        }
        if ((mask & 2) != 0) {
            newAnnotations = type.getAnnotations();
        }
        List upperBoundArguments;
        if ((mask & 4) != 0) {
            upperBoundArguments = newArguments;
        } else {
            upperBoundArguments = newArgumentsForUpperBound;
        }
        checks.Checks.requireParameter(newArguments, "newArguments");
        checks.Checks.requireParameter(newAnnotations, "newAnnotations");
        checks.Checks.requireParameter(upperBoundArguments, "newArgumentsForUpperBound");
        // This parses as (non-empty and different arguments) or (different annotations). An empty
        // newArguments list with the same annotation object therefore returns type untouched.
        if (!newArguments.isEmpty() && newArguments != type.getArguments() || newAnnotations != type.getAnnotations()) {
            typesystem.UnwrappedTypeRef unwrapped = type.unwrap();
            // Flexible types substitute their lower and upper bounds separately, and the upper
            // bound takes upperBoundArguments.
            if (unwrapped instanceof typesystem.FlexibleTypeRef) {
                typesystem.FlexibleTypeRef flexible = (typesystem.FlexibleTypeRef) unwrapped;
                type = typesystem.TypeFactory.flexibleType(substituteSimpleType(flexible.lowerBound, newArguments, newAnnotations),
                        substituteSimpleType(flexible.upperBound, upperBoundArguments, newAnnotations));
            } else {
                if (!(unwrapped instanceof typesystem.SimpleTypeRef)) {
                    // An unwrapped type that is neither flexible nor simple ends here with
                    // UnmatchedBranchError.
                    throw new results.UnmatchedBranchError();
                }
                type = substituteSimpleType((typesystem.SimpleTypeRef) unwrapped, newArguments, newAnnotations);
            }
        }
        return type;
    }

    public static typesystem.SimpleTypeRef substituteSimpleTypeDefault(typesystem.SimpleTypeRef type, List list, annotations.AnnotationSet annotationSet, int mask) {
        return substituteSimpleType(type, (mask & 1) != 0 ? type.getArguments() : list, (mask & 2) != 0 ? type.getAnnotations() : annotationSet);
    }

    /**
     * Converts the work's taken state into a result value: a failure wrapper when exceptionOf
     * finds an exception, otherwise the success value. It then resumes the delegate with that
     * result. takeState is called exactly once, before either branch.
     */
    public static final void resume(dispatch.DispatchedWork work, coroutines.Resumable delegate, boolean undispatched) {
        Object state = work.takeState();
        Throwable exception = work.exceptionOf(state);
        Object result;
        if (exception != null) {
            result = failureOf(exception);
        } else {
            result = work.successValueOf(state);
        }
        // In undispatched mode the delegate must be a DispatchedResumable, or the cast throws. Its
        // inner continuation resumes under the thread context installed for countOrElement.
        if (undispatched) {
            dispatchinternal.DispatchedResumable dispatched = (dispatchinternal.DispatchedResumable) delegate;
            coroutines.Resumable continuation = dispatched.continuation;
            Object countOrElement = dispatched.countOrElement;
            coroutines.ExecutionContext context = continuation.getContext();
            Object oldValue = dispatchinternal.ThreadContextUtils.updateThreadContext(context, countOrElement);
            dispatch.UndispatchedResumable undispatchedCompletion;
            if (oldValue != dispatchinternal.ThreadContextUtils.NO_THREAD_ELEMENTS) {
                undispatchedCompletion = dispatch.DispatchHelpers.updateUndispatched(continuation, context, oldValue);
            } else {
                undispatchedCompletion = null;
            }
            try {
                dispatched.continuation.resumeWith(result);
            } finally {
                // The previous thread context is restored in finally, even when resumeWith throws.
                // The restore is skipped only when an undispatched completion exists and
                // clearThreadContext returns false.
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    dispatchinternal.ThreadContextUtils.restoreThreadContext(context, oldValue);
                }
            }
        } else {
            delegate.resumeWith(result);
        }
    }

    /**
     * Returns defaultValue when the property is unset or cannot be read, and that default is not
     * range-checked. A present value must parse as a base-10 long, optionally signed, and fall
     * within minValue..maxValue. Otherwise it throws IllegalStateException, for example "System
     * property 'x' should be in range 1..10, but is '42'".
     */
    public static final long getSystemPropertyLong(String name, long defaultValue, long minValue, long maxValue) {
        long result = defaultValue;
        String systemProperty = getSystemProperty(name);
        if (systemProperty != null) {
            util.Helpers.checkRadix(10);
            int length = systemProperty.length();
            Long longProperty;
            parsed: {
                invalid: {
                    // An empty string, or a lone character below '0' such as "-" or "+", leaves
                    // longProperty null and leads to the unrecognized-value error.
                    if (length != 0) {
                        char cCharAt = systemProperty.charAt(0);
                        int comparison = checks.Checks.compare(cCharAt, '0');
                        long limit = -Long.MAX_VALUE;
                        boolean negative;
                        int index;
                        // A leading character that sorts below '0' must be '-' or '+'. A minus
                        // sign widens the limit to Long.MIN_VALUE so that value can be parsed, and
                        // either sign moves parsing to index 1.
                        if (comparison < 0) {
                            if (length == 1) {
                                break invalid;
                            }
                            if (cCharAt == '-') {
                                limit = Long.MIN_VALUE;
                                negative = true;
                            } else {
                                if (cCharAt != '+') {
                                    break invalid;
                                }
                                negative = false;
                            }
                            index = 1;
                        } else {
                            negative = false;
                            index = 0;
                        }
                        // Digits are accumulated as a negative number so Long.MIN_VALUE can be represented.
                        long accumulated = 0L;
                        // The fixed threshold is tried first. Once accumulated falls below it, the
                        // threshold is recomputed once as limit / 10 and checked again, and
                        // falling below that ends parsing as invalid.
                        long limitBeforeMultiply = -256204778801521550L;
                        while (true) {
                            if (index >= length) {
                                if (negative) {
                                    longProperty = accumulated;
                                    break parsed;
                                }
                                // Digits were accumulated negatively. Example: "+7" accumulates -7
                                // and returns 7, while "-5" accumulates -5 and returns it as is.
                                longProperty = -accumulated;
                                break parsed;
                            }
                            int digit = Character.digit(systemProperty.charAt(index), 10);
                            if (digit < 0) {
                                break;
                            }
                            if (accumulated < limitBeforeMultiply) {
                                if (limitBeforeMultiply != -256204778801521550L) {
                                    break;
                                }
                                limitBeforeMultiply = limit / 10;
                                if (accumulated < limitBeforeMultiply) {
                                    break;
                                }
                            }
                            long multiplied = accumulated * 10;
                            // Ending here means subtracting digit would pass limit, so the text
                            // overflows a long and is treated as unrecognized.
                            if (multiplied < limit + digit) {
                                break;
                            }
                            accumulated = multiplied - digit;
                            index++;
                        }
                    }
                }
                // Reached only by the invalid breaks: empty text, a bad sign, a non-digit
                // character or overflow.
                longProperty = null;
            }
            if (longProperty == null) {
                String message = "System property '" + name + "' has unrecognized value '" + systemProperty + "'";
                throw new IllegalStateException(message);
            }
            result = longProperty;
            if (!(minValue <= result && result <= maxValue)) {
                StringBuilder builder = new StringBuilder();
                builder.append("System property '");
                builder.append(name);
                builder.append("' should be in range ");
                builder.append(minValue);
                strings.StringBuilders.appendAll(builder, "..", maxValue, ", but is '");
                String message = builder.append(result).append('\'').toString();
                throw new IllegalStateException(message);
            }
        }
        return result;
    }

    /**
     * Returns null when the property is unset, and also when a SecurityException blocks the read.
     */
    public static final String getSystemProperty(String name) {
        String value = null;
        try {
            value = System.getProperty(name);
        } catch (SecurityException e) {
            // Property access denied; treated as unset.
        }
        return value;
    }

    /**
     * Bit 4 of mask replaces minValue with 1 and bit 8 replaces maxValue with Integer.MAX_VALUE.
     * The int arguments keep the parsed value inside int range, so the cast back does not
     * truncate.
     */
    public static int getSystemPropertyIntWithDefaults(String name, int defaultValue, int minValue, int maxValue, int mask, Object ignored) {
        return (int) getSystemPropertyLong(name, defaultValue, (mask & 4) != 0 ? 1 : minValue, (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue);
    }

    public static long getSystemPropertyLongWithDefaults(String name, long defaultValue, long minValue, long maxValue, int mask, Object ignored) {
        return getSystemPropertyLong(name, defaultValue, (mask & 4) != 0 ? 1L : minValue, (mask & 8) != 0 ? Long.MAX_VALUE : maxValue);
    }

    /**
     * Rethrows the exception held by a failure wrapper from failureOf; any other value, success
     * values included, passes silently.
     */
    public static final void throwIfFailure(Object obj) throws Throwable {
        if (obj instanceof results.Outcome.Failure) {
            throw ((results.Outcome.Failure) obj).exception;
        }
    }

    /**
     * Resolves the class behind the type's constructor declaration and returns null unless it is
     * an inline class.
     */
    public static final Class getJavaClassOfType(typesystem.TypeRef type) {
        checks.Checks.requireParameter(type, "<this>");
        return getJavaClassForClassifier(type.getConstructor().getDeclaration());
    }

    /**
     * Non-inline and non-class declarations give null. An inline class whose Java class cannot be
     * found throws ReflectionError naming the class and its class id.
     */
    public static final Class getJavaClassForClassifier(declarations.Declaration declaration) {
        Class javaClass;
        if (declaration instanceof declarations.ClassDeclaration && inlineclasses.InlineClassChecks.isInlineClass(declaration)) {
            declarations.ClassDeclaration classDeclaration = (declarations.ClassDeclaration) declaration;
            javaClass = reflection.JavaClassMapping.toJavaClass(classDeclaration);
            if (javaClass == null) {
                throw new reflection.ReflectionError(new StringBuilder("Class object for the class ").append(classDeclaration.getName())
                        .append(" cannot be found (classId=").append(classids.ClassIdUtils.classIdOf((declarations.ClassifierDeclaration) declaration)).append(')').toString());
            }
        } else {
            javaClass = null;
        }
        return javaClass;
    }

    /**
     * Wraps a supplier at most once: an already memoizing supplier is returned as is. Serializable
     * suppliers get the serializable wrapper, so the wrapper can be serialized as well.
     */
    public static suppliers.Supplier memoize(suppliers.Supplier supplier) {
        if (!(supplier instanceof suppliers.MemoizingSupplier) && !(supplier instanceof suppliers.SerializableMemoizingSupplier)) {
            return supplier instanceof Serializable ? new suppliers.SerializableMemoizingSupplier<>(supplier) : new suppliers.MemoizingSupplier<>(supplier);
        }
        return supplier;
    }

    /**
     * Returns obj when the key is absent or maps to null. It returns the stored value when it is
     * an instance of cls. Any other value throws IllegalStateException naming the key, the
     * expected class and the actual class.
     */
    public static Object getBundleValue(Bundle bundle, String str, Class cls, Object obj) {
        Object obj2 = bundle.get(str);
        if (obj2 == null) {
            return obj;
        }
        if (cls.isAssignableFrom(obj2.getClass())) {
            return obj2;
        }
        throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", str, cls.getCanonicalName(), obj2.getClass().getCanonicalName()));
    }

    /**
     * Waits for the future without giving up on interruption. An InterruptedException is noted and
     * get() is retried. Before returning or rethrowing, the thread's interrupt flag is set again
     * so callers still see the interruption.
     */
    public static Object getFutureResult(Future future) throws ExecutionException {
        boolean interrupted = false;
        while (true) {
            Object result;
            try {
                result = future.get();
            } catch (InterruptedException e) {
                interrupted = true;
                continue;
            } catch (Throwable th) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            return result;
        }
    }

    public static final void addIfNotNull(Collection collection, Object obj) {
        checks.Checks.requireParameter(collection, "<this>");
        if (obj != null) {
            collection.add(obj);
        }
    }

    /**
     * Loads every row of the offline_signal_contents table and parses its serialized_proto_data
     * column. Rows that fail to parse are logged and skipped, so the list can be shorter than the
     * table. The cursor is closed after the loop.
     */
    public static ArrayList loadOfflineSignals(SQLiteDatabase sQLiteDatabase) {
        ArrayList arrayList = new ArrayList<>();
        Cursor cursorQuery = sQLiteDatabase.query("offline_signal_contents", new String[]{"serialized_proto_data"}, null, null, null, null, null);
        while (cursorQuery.moveToNext()) {
            byte[] blob = cursorQuery.getBlob(cursorQuery.getColumnIndexOrThrow("serialized_proto_data"));
            try {
                arrayList.add(OfflineSignalProto.parseFrom(blob));
            } catch (ProtoParseException e) {
                support.ErrorLog.error("Unable to deserialize proto from offline signals database:");
                support.ErrorLog.error(e.getMessage());
            }
        }
        cursorQuery.close();
        return arrayList;
    }

    /**
     * Unwraps the type and requires the result to be a simple type; flexible or other unwrapped
     * kinds throw IllegalStateException.
     */
    public static final typesystem.SimpleTypeRef asSimpleType(typesystem.TypeRef type) {
        checks.Checks.requireParameter(type, "<this>");
        typesystem.UnwrappedTypeRef unwrapped = type.unwrap();
        typesystem.SimpleTypeRef simpleType = unwrapped instanceof typesystem.SimpleTypeRef ? (typesystem.SimpleTypeRef) unwrapped : null;
        if (simpleType == null) {
            throw new IllegalStateException(checks.Checks.concat("This is should be simple type: ", type).toString());
        }
        return simpleType;
    }

    /**
     * Adds a fixed offset to a seconds count and multiplies by 1000 to produce the epoch
     * milliseconds that Date expects.
     */
    public static Date toDate(long j) {
        return new Date((j + -2082844800L) * 1000L);
    }

    /**
     * Builds the out-of-range message used by checkIndex and checkRangeBounds. A negative index
     * gives "must not be negative". Otherwise the message assumes the index exceeded size, and a
     * negative size throws IllegalArgumentException instead.
     */
    public static String checkSizeArgument(int index, int size, String desc) {
        if (index < 0) {
            return text.Formatting.format("%s (%s) must not be negative", desc, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        }
        return text.Formatting.format("%s (%s) must not be greater than size (%s)", desc, index, size);
    }

    /**
     * Attaches a callback to task that runs on the BACKGROUND executor when the task completes and
     * carries message in a MessageTask.
     */
    public static void registerListener(ListenableTask task, String message) {
        MessageTask listener = new MessageTask(message, 6);
        TaskExecutor executor = ExecutorPool.BACKGROUND;
        task.addListener(new callbacks.TaskCallback(task, listener, 9), executor);
    }

    /**
     * Returns an initial HashMap capacity of roughly four thirds of i, with a floor of 3. Example:
     * 9 gives 9 / 3 + 9 + 1 = 13, and 2 gives 3.
     */
    public static final int hashCapacity(int i) {
        return i >= 3 ? i / 3 + i + 1 : 3;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * A null record is skipped and reported as false. Otherwise the record is stamped with the app
     * clock's current time before it is handed to the recorder.
     */
    public static boolean recordEvent(EventRecorder recorder, EventRecord record, String... values) {
        if (record == null) {
            return false;
        }
        recorder.record(record, runtime.AppServices.INSTANCE.clock.currentTimeMillis(), values);
        return true;
    }

    public static void checkArgumentWithMessage(boolean expression, Object obj) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(obj));
        }
    }

    /**
     * Opens the file read-only and returns one certificate chain per v2 signer, or throws
     * ApkParseException for layout problems and SecurityException for verification failures. The
     * file is closed on every exit path through the finally block.
     */
    public static X509Certificate[][] verifyApk(String str) throws IOException, ApkParseException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(str, "r");
        try {
            Pair eocdAndOffset;
            // A file shorter than 22 bytes skips the search, because the EOCD record alone needs
            // 22 bytes; the file then fails as not an APK.
            if (randomAccessFile.length() < 22L) {
                eocdAndOffset = null;
            } else {
                // The first search allows no trailing comment, and the second allows comments up
                // to 65535 bytes. Files without a comment are therefore found without scanning the
                // larger range.
                eocdAndOffset = ZipUtils.findEndOfCentralDirectory(randomAccessFile, 0);
                if (eocdAndOffset == null) {
                    eocdAndOffset = ZipUtils.findEndOfCentralDirectory(randomAccessFile, 65535);
                }
            }
            if (eocdAndOffset == null) {
                long jLength = randomAccessFile.length();
                String message = new StringBuilder(102)
                        .append("Not an APK file: ZIP End of Central Directory record not found in file with ")
                        .append(jLength).append(" bytes").toString();
                throw new ApkParseException(message);
            }
            ByteBuffer eocd = (ByteBuffer) eocdAndOffset.first;
            long eocdOffset = (Long) eocdAndOffset.second;
            // The 4 bytes at 20 bytes before the EOCD are compared to a fixed constant, and a
            // match rejects the file as ZIP64. Files whose EOCD starts within the first 20 bytes
            // skip this check.
            long zip64LocatorOffset = -20L + eocdOffset;
            if (zip64LocatorOffset >= 0L) {
                randomAccessFile.seek(zip64LocatorOffset);
                if (randomAccessFile.readInt() == 1347094023) {
                    throw new ApkParseException("ZIP64 APK not supported");
                }
            }
            ZipUtils.checkLittleEndian(eocd);
            // The central directory offset is read as unsigned 32 bits, so offsets above 2^31 stay
            // positive.
            long centralDirOffset = eocd.getInt(eocd.position() + 16) & 0xffffffffL;
            if (centralDirOffset >= eocdOffset) {
                String message = new StringBuilder(122).append("ZIP Central Directory offset out of range: ").append(centralDirOffset)
                        .append(". ZIP End of Central Directory offset: ").append(eocdOffset).toString();
                throw new ApkParseException(message);
            }
            ZipUtils.checkLittleEndian(eocd);
            // The central directory size plus its offset must land exactly on the EOCD; a gap or
            // overlap rejects the file.
            if ((eocd.getInt(eocd.position() + 12) & 0xffffffffL) + centralDirOffset != eocdOffset) {
                throw new ApkParseException("ZIP Central Directory is not immediately followed by End of Central Directory");
            }
            // The signing block needs at least its 8-byte leading size plus the 24-byte footer,
            // hence the minimum of 32 bytes before the central directory.
            if (centralDirOffset < 32L) {
                String message = new StringBuilder(87)
                        .append("APK too small for APK Signing Block. ZIP Central Directory offset: ").append(centralDirOffset)
                        .toString();
                throw new ApkParseException(message);
            }
            // The footer is the last 24 bytes before the central directory: an 8-byte block size
            // followed by two 8-byte values that must equal fixed constants.
            ByteBuffer footer = ByteBuffer.allocate(24);
            ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
            footer.order(byteOrder);
            randomAccessFile.seek(centralDirOffset - footer.capacity());
            randomAccessFile.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
            if (footer.getLong(8) != 2334950737559900225L || footer.getLong(16) != 3617552046287187010L) {
                throw new ApkParseException("No APK Signing Block before ZIP Central Directory");
            }
            long blockSizeInFooter = footer.getLong(0);
            // The size must cover at least the footer. The upper bound keeps 8 plus the size
            // within int range for the allocation below.
            if (blockSizeInFooter < footer.capacity() || blockSizeInFooter > 2147483639L) {
                String message = new StringBuilder(57).append("APK Signing Block size out of range: ").append(blockSizeInFooter).toString();
                throw new ApkParseException(message);
            }
            // The total adds the 8-byte leading size field, which the stored size excludes.
            // Example: a footer size of 4096 gives 4104 bytes starting at centralDirOffset - 4104.
            int totalSize = (int) (8L + blockSizeInFooter);
            long signingBlockOffset = centralDirOffset - totalSize;
            if (signingBlockOffset < 0L) {
                String message = new StringBuilder(59).append("APK Signing Block offset out of range: ").append(signingBlockOffset)
                        .toString();
                throw new ApkParseException(message);
            }
            ByteBuffer signingBlock = ByteBuffer.allocate(totalSize);
            signingBlock.order(byteOrder);
            randomAccessFile.seek(signingBlockOffset);
            randomAccessFile.readFully(signingBlock.array(), signingBlock.arrayOffset(), signingBlock.capacity());
            // The leading copy of the size must equal the footer copy, which catches blocks whose
            // start was computed wrongly.
            long blockSizeInHeader = signingBlock.getLong(0);
            if (blockSizeInHeader != blockSizeInFooter) {
                String message = new StringBuilder(103).append("APK Signing Block sizes in header and footer do not match: ")
                        .append(blockSizeInHeader).append(" vs ").append(blockSizeInFooter).toString();
                throw new ApkParseException(message);
            }
            if (signingBlock.order() != byteOrder) {
                throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
            }
            // The ID-value pairs sit between the 8-byte leading size and the 24-byte footer.
            // Example: 4104 total bytes give pairs from offset 8 to 4080, which is 4072 bytes.
            int end = signingBlock.capacity() - 24;
            if (end < 8) {
                String message = new StringBuilder(38).append("end < start: ").append(end).append(" < ").append(8).toString();
                throw new IllegalArgumentException(message);
            }
            int capacity = signingBlock.capacity();
            if (end > signingBlock.capacity()) {
                String message = new StringBuilder(41).append("end > capacity: ").append(end).append(" > ").append(capacity)
                        .toString();
                throw new IllegalArgumentException(message);
            }
            int limit = signingBlock.limit();
            int position = signingBlock.position();
            ByteBuffer pairs;
            try {
                signingBlock.position(0);
                signingBlock.limit(end);
                signingBlock.position(8);
                pairs = signingBlock.slice();
                pairs.order(signingBlock.order());
            } finally {
                // Position and limit are restored so that signingBlock is left as it was found;
                // only the slice is used from here on.
                signingBlock.position(0);
                signingBlock.limit(limit);
                signingBlock.position(position);
            }
            int entryCount = 0;
            // Each entry is an 8-byte length, a 4-byte ID, then length - 4 bytes of value.
            // entryCount numbers entries from 1 in the error messages.
            while (pairs.hasRemaining()) {
                entryCount++;
                if (pairs.remaining() < 8) {
                    String message = new StringBuilder(70)
                            .append("Insufficient data to read size of APK Signing Block entry #").append(entryCount).toString();
                    throw new ApkParseException(message);
                }
                long entrySize = pairs.getLong();
                // The length must be at least 4 to hold the ID and must fit an int, because
                // slicing works in int offsets.
                if (entrySize < 4L || entrySize > Integer.MAX_VALUE) {
                    String message = new StringBuilder(76).append("APK Signing Block entry #").append(entryCount)
                            .append(" size out of range: ").append(entrySize).toString();
                    throw new ApkParseException(message);
                }
                int entryLength = (int) entrySize;
                // The next entry's position is fixed before the ID is read, so skipping an entry
                // jumps over its ID and value together.
                int nextEntryPosition = pairs.position() + entryLength;
                if (entryLength > pairs.remaining()) {
                    int remaining = pairs.remaining();
                    String message = new StringBuilder(91).append("APK Signing Block entry #").append(entryCount)
                            .append(" size out of range: ").append(entryLength).append(", available: ").append(remaining)
                            .toString();
                    throw new ApkParseException(message);
                }
                // Only the entry whose ID equals this constant is used as the v2 signature block.
                // Any other entry is skipped, and the first match ends the search.
                if (pairs.getInt() == 1896449818) {
                    // The 4 ID bytes have already been consumed, so only the value remains to be
                    // sliced.
                    entryLength -= 4;
                    ByteBuffer signatureBlock = sliceBuffer(pairs, entryLength);
                    SignatureInfo signatureInfo = new SignatureInfo(signatureBlock, signingBlockOffset, centralDirOffset, eocdOffset, eocd);
                    X509Certificate[][] certificates = verifySigners(randomAccessFile.getChannel(), signatureInfo);
                    // Closing here is followed by the finally block closing again; any IOException
                    // from that second close is discarded.
                    randomAccessFile.close();
                    return certificates;
                }
                pairs.position(nextEntryPosition);
            }
            throw new ApkParseException("No APK Signature Scheme v2 block in APK Signing Block");
        } finally {
            try {
                randomAccessFile.close();
            } catch (IOException e) {
            }
        }
    }

    public static void checkArgumentChar(boolean expression, String str, char c) {
        if (!expression) {
            throw new IllegalArgumentException(text.Formatting.format(str, c));
        }
    }

    public static void checkArgumentInt(boolean expression, String str, int i) {
        if (!expression) {
            throw new IllegalArgumentException(text.Formatting.format(str, i));
        }
    }

    /**
     * Returns the named statistic's value from the first matching row, or 0 when no row exists,
     * and closes the cursor either way.
     */
    public static int queryIntStatistic(SQLiteDatabase sQLiteDatabase, int i) {
        Cursor cursorQueryStatisticCursor = queryStatisticCursor(sQLiteDatabase, i);
        int value = 0;
        if (cursorQueryStatisticCursor.getCount() > 0) {
            cursorQueryStatisticCursor.moveToNext();
            value = cursorQueryStatisticCursor.getInt(cursorQueryStatisticCursor.getColumnIndexOrThrow("value"));
        }
        cursorQueryStatisticCursor.close();
        return value;
    }

    public static void checkArgumentLong(boolean expression, String str, long j) {
        if (!expression) {
            throw new IllegalArgumentException(text.Formatting.format(str, j));
        }
    }

    /**
     * Reads a Vorbis comment header: an optional 7-byte header of type 3, a length-prefixed vendor
     * string, a comment count, that many length-prefixed comments and an optional framing bit.
     * Lengths are little-endian unsigned 32-bit values cast to int.
     */
    public static support.CommentHeader readVorbisComment(ByteReader reader, boolean hasHeader, boolean hasFramingBit) throws ContainerParseException {
        int index = 0;
        if (hasHeader) {
            verifyVorbisHeader(3, reader, false);
        }
        String vendor = reader.readString((int) reader.readLittleEndianUnsignedInt(), TextCharsets.PRIMARY);
        long commentCount = reader.readLittleEndianUnsignedInt();
        // Every comment carries at least its 4-byte length field.
        if (commentCount > reader.bytesLeft() / 4) {
            throw ContainerParseException.malformed(
                    new StringBuilder(48).append("comment count out of range: ").append(commentCount).toString(), null);
        }
        // Example: with 40 bytes left, at most 10 comments pass the count check, so the array size
        // is bounded by the input actually present.
        String[] comments = new String[(int) commentCount];
        for (; index < commentCount; index++) {
            comments[index] = reader.readString((int) reader.readLittleEndianUnsignedInt(), TextCharsets.PRIMARY);
        }
        // Only the lowest bit of the framing byte is tested; it must be 1 when hasFramingBit is
        // set.
        if (hasFramingBit && (reader.readUnsignedByte() & 1) == 0) {
            throw ContainerParseException.malformed("framing bit expected to be set", null);
        }
        return new support.CommentHeader(vendor, comments, null);
    }

    public static void checkArgumentObject(boolean expression, String str, Object obj) {
        if (!expression) {
            throw new IllegalArgumentException(text.Formatting.format(str, obj));
        }
    }

    // Writes a 7-byte sync header (0xAC40, 0xFFFF, 24-bit size).
    public static void writeSyncHeader(int size, ByteReader reader) {
        // The buffer is reset to 7 bytes before writing. Only the low 24 bits of size are kept;
        // for example, 0x012345 stores 01, 23 and 45 in bytes 4 to 6.
        reader.reset(7);
        byte[] data = reader.data;
        data[0] = -84;
        data[1] = 64;
        data[2] = -1;
        data[3] = -1;
        data[4] = (byte) (size >> 16 & 0xff);
        data[5] = (byte) (size >> 8 & 0xff);
        data[6] = (byte) (size & 0xff);
    }

    public static void checkArgumentTwoObjects(boolean expression, String str, Object first, Object second) {
        if (!expression) {
            throw new IllegalArgumentException(text.Formatting.format(str, first, second));
        }
    }

    /**
     * Double and Long values keep their types under the "value" key, and anything else is stored
     * as its toString(). A null obj throws NullPointerException.
     */
    public static void putBundleValue(Bundle bundle, Object obj) {
        if (obj instanceof Double) {
            bundle.putDouble("value", ((Double) obj).doubleValue());
        } else if (obj instanceof Long) {
            bundle.putLong("value", ((Long) obj).longValue());
        } else {
            bundle.putString("value", obj.toString());
        }
    }

    /**
     * Accepts 0 <= index < size. Unlike checkIndex, index == size is rejected; with size 5, index
     * 5 throws "index (5) must be less than size (5)".
     */
    public static int checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return index;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                String sizeMessage = "negative size: " + size;
                throw new IllegalArgumentException(sizeMessage);
            }
            message = text.Formatting.format("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = text.Formatting.format("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * Verifies every signer in the v2 block and then checks that the file's contents match the
     * digests the signers declared. Each signer must list the same digest for a shared digest
     * algorithm, which verifySigner enforces through contentDigests. The result holds one
     * certificate array per signer, in block order.
     */
    public static X509Certificate[][] verifySigners(FileChannel fileChannel, SignatureInfo signatureInfo) {
        HashMap contentDigests = new HashMap<>();
        ArrayList signerCertificates = new ArrayList<>();
        CertificateFactory certificateFactory;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            throw new RuntimeException("Failed to obtain X.509 CertificateFactory", e);
        }
        ByteBuffer signers;
        int index;
        int signerCount;
        try {
            // The v2 block value starts with one length-prefixed list, and each element of that
            // list is a length-prefixed signer block.
            signers = readLengthPrefixedBuffer(signatureInfo.signatureBlock);
            index = 0;
            signerCount = 0;
        } catch (IOException e) {
            throw new SecurityException("Failed to read list of signers", e);
        }
        while (signers.hasRemaining()) {
            signerCount++;
            try {
                // Any parse or verification error is rethrown as SecurityException naming the
                // 1-based signer number. IOExceptions rethrown through sneakyThrow inside
                // verifySigner are caught here too.
                signerCertificates.add(verifySigner(readLengthPrefixedBuffer(signers), contentDigests, certificateFactory));
            } catch (IOException | BufferUnderflowException | SecurityException e) {
                throw new SecurityException(new StringBuilder(48).append("Failed to parse/verify signer #").append(signerCount)
                        .append(" block").toString(), e);
            }
        }
        // An empty signer list or an empty digest map fails verification rather than returning an
        // empty result.
        if (signerCount <= 0) {
            throw new SecurityException("No signers found");
        }
        if (contentDigests.isEmpty()) {
            throw new SecurityException("No content digests found");
        }
        long signingBlockOffset = signatureInfo.signingBlockOffset;
        long centralDirOffset = signatureInfo.centralDirOffset;
        long eocdOffset = signatureInfo.eocdOffset;
        ByteBuffer eocd = signatureInfo.eocd;
        if (contentDigests.isEmpty()) {
            throw new SecurityException("No digests provided");
        }
        // The digested content covers three sections in order: the bytes before the signing block,
        // the central directory, and a copy of the EOCD. The signing block itself is excluded.
        FileChannelSource beforeSigningBlock = new FileChannelSource(fileChannel, 0L, signingBlockOffset);
        FileChannelSource centralDir = new FileChannelSource(fileChannel, centralDirOffset, eocdOffset - centralDirOffset);
        ByteBuffer modifiedEocd = eocd.duplicate();
        modifiedEocd.order(ByteOrder.LITTLE_ENDIAN);
        ZipUtils.checkLittleEndian(modifiedEocd);
        int offsetFieldPosition = modifiedEocd.position() + 16;
        // The EOCD field is 32 bits wide, so an offset outside 0..4294967295 cannot be stored and
        // is rejected.
        if (signingBlockOffset < 0L || signingBlockOffset > 4294967295L) {
            throw new IllegalArgumentException(new StringBuilder(47).append("uint32 value of out range: ").append(signingBlockOffset)
                    .toString());
        }
        // The digested EOCD points at the signing block instead of the central directory.
        modifiedEocd.putInt(offsetFieldPosition, (int) signingBlockOffset);
        sources.ByteBufferSource eocdSource = new sources.ByteBufferSource(modifiedEocd);
        int size = contentDigests.size();
        int[] algorithms = new int[size];
        // The algorithm ids are copied in the map's iteration order, and actualDigests comes back
        // in the same order. That keeps algorithms[index] and actualDigests[index] paired.
        Iterator iterator = contentDigests.keySet().iterator();
        int position = 0;
        while (iterator.hasNext()) {
            algorithms[position] = (Integer) iterator.next();
            position++;
        }
        byte[][] actualDigests;
        try {
            actualDigests = computeContentDigests(algorithms, new DataSource[]{beforeSigningBlock, centralDir, eocdSource});
        } catch (DigestException e) {
            throw new SecurityException("Failed to compute digest(s) of contents", e);
        }
        for (; index < size; index++) {
            int algorithm = algorithms[index];
            // A mismatch for any algorithm fails verification, and the message names the digest,
            // such as "SHA-256 digest of contents did not verify".
            if (!MessageDigest.isEqual((byte[]) contentDigests.get(algorithm), actualDigests[index])) {
                throw new SecurityException(digestAlgorithmName(algorithm).concat(" digest of contents did not verify"));
            }
        }
        return (X509Certificate[][]) signerCertificates.toArray(new X509Certificate[signerCertificates.size()][]);
    }

    public static Object requireNonNull(Object obj, Object obj2) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(obj2));
        }
        return obj;
    }

    /**
     * Statistic code 2 falls to the default case of queryStatisticCursor, which is
     * last_successful_request_time. A missing row gives 0.
     */
    public static long queryLastSuccessTime(SQLiteDatabase sQLiteDatabase) {
        Cursor cursorQueryStatisticCursor = queryStatisticCursor(sQLiteDatabase, 2);
        long j = 0;
        if (cursorQueryStatisticCursor.getCount() > 0) {
            cursorQueryStatisticCursor.moveToNext();
            j = cursorQueryStatisticCursor.getLong(cursorQueryStatisticCursor.getColumnIndexOrThrow("value"));
        }
        cursorQueryStatisticCursor.close();
        return j;
    }

    public static Object requireNonNullWithMessage(Object reference, String str, Object argument) {
        if (reference == null) {
            throw new NullPointerException(text.Formatting.format(str, argument));
        }
        return reference;
    }

    /**
     * Checks for a 7-byte Vorbis header: a type byte equal to headerType followed by the
     * characters "vorbis". When quiet is set, a failure returns false instead of throwing. Each
     * byte read advances the reader, even when the check fails.
     */
    public static boolean verifyVorbisHeader(int headerType, ByteReader reader, boolean quiet) throws ContainerParseException {
        if (reader.bytesLeft() < 7) {
            if (!quiet) {
                int bytesLeft = reader.bytesLeft();
                throw ContainerParseException.malformed(new StringBuilder(29).append("too short header: ").append(bytesLeft).toString(), null);
            }
            return false;
        }
        if (reader.readUnsignedByte() != headerType) {
            if (!quiet) {
                throw ContainerParseException.malformed("expected header type " + Integer.toHexString(headerType), null);
            }
            return false;
        }
        // The comparison stops at the first mismatching character, leaving the reader just past
        // that byte.
        if (reader.readUnsignedByte() == 'v' && reader.readUnsignedByte() == 'o' && reader.readUnsignedByte() == 'r'
                && reader.readUnsignedByte() == 'b' && reader.readUnsignedByte() == 'i' && reader.readUnsignedByte() == 's') {
            return true;
        }
        if (!quiet) {
            throw ContainerParseException.malformed("expected characters 'vorbis'", null);
        }
        return false;
    }

    /**
     * Accepts 0 <= index <= size, so index == size passes here and fits insertion or end
     * positions.
     */
    public static int checkIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(checkSizeArgument(index, size, "index"));
        }
        return index;
    }

    /**
     * Sniffs an MP4 box header within the first 4096 bytes, or the whole input when its known
     * length is shorter. It returns true only when a file-type box with an accepted brand is seen
     * and the presence of a fragment box matches fragmented. Reading uses peeks, so the input's
     * read position is not consumed.
     */
    public static boolean parseMp4Header(PeekableInput input, boolean fragmented, boolean ignoredFlag) {
        long inputLength = input.getLength();
        int bytesToSearch = (int) (inputLength != -1L && inputLength <= 4096L ? inputLength : 4096L);
        ByteReader buffer = new ByteReader(64);
        int bytesSearched = 0;
        boolean foundGoodFileType = false;
        boolean isFragmented;
        while (true) {
            if (bytesSearched < bytesToSearch) {
                buffer.reset(8);
                if (input.peek(buffer.data, 0, 8, true)) {
                    long atomSize = buffer.readUnsignedInt();
                    int atomType = buffer.readInt();
                    int headerSize = 16;
                    // A 32-bit size of 1 means a 64-bit size follows the type, which makes the
                    // header 16 bytes.
                    if (atomSize == 1L) {
                        input.peekFully(buffer.data, 8, 8);
                        buffer.setPosition(8);
                        atomSize = buffer.readUnsignedLong();
                    } else {
                        // A size of 0 means the box runs to the end of the input. It is converted
                        // to a real size only when the input length is known, otherwise it stays 0
                        // and fails the header-size check.
                        if (atomSize == 0L) {
                            long endPosition = input.getLength();
                            if (endPosition != -1L) {
                                atomSize = 8L + (endPosition - input.getPeekPosition());
                            }
                        }
                        headerSize = 8;
                    }
                    // Sizes smaller than their own header are malformed, and the sniff returns
                    // false.
                    if (atomSize < headerSize) {
                        return false;
                    }
                    bytesSearched += headerSize;
                    // A box of this type is entered instead of skipped. The search window grows by
                    // its size, capped at the input length, and its children are read next.
                    if (atomType == 1836019574) {
                        bytesToSearch += (int) atomSize;
                        if (inputLength != -1L && bytesToSearch > inputLength) {
                            bytesToSearch = (int) inputLength;
                        }
                        continue;
                    }
                    // Either of these box types marks the file as fragmented and ends the scan,
                    // whether or not a file-type box has been seen.
                    if (atomType == 1836019558 || atomType == 1836475768) {
                        isFragmented = true;
                        break;
                    }
                    // Only boxes that end inside the search window are consumed. A box that runs
                    // past the window ends the scan as not fragmented.
                    if (bytesSearched + atomSize - headerSize < bytesToSearch) {
                        int atomDataSize = (int) (atomSize - headerSize);
                        bytesSearched += atomDataSize;
                        // The file-type box needs at least 8 bytes, for the major brand and the
                        // version.
                        if (atomType == 1718909296) {
                            if (atomDataSize < 8) {
                                return false;
                            }
                            buffer.reset(atomDataSize);
                            input.peekFully(buffer.data, 0, atomDataSize);
                            // The file type box lists the major brand, a version, then compatible brands.
                            int brandCount = atomDataSize >> 2;
                            brands:
                            for (int brandIndex = 0; brandIndex < brandCount; brandIndex++) {
                                // Example: 16 data bytes give 4 words. Word 0 is the major brand,
                                // word 1 is skipped, and words 2 and 3 are compatible brands.
                                if (brandIndex == 1) {
                                    buffer.skipBytes(4);
                                    continue;
                                }
                                int brand = buffer.readInt();
                                // A brand whose top three bytes equal this constant is accepted
                                // whatever its last byte is; other brands must appear in
                                // KNOWN_BOX_TYPES.
                                if (brand >>> 8 == 3368816) {
                                    foundGoodFileType = true;
                                    break;
                                }
                                for (int knownIndex = 0; knownIndex < KNOWN_BOX_TYPES.length; knownIndex++) {
                                    if (KNOWN_BOX_TYPES[knownIndex] == brand) {
                                        foundGoodFileType = true;
                                        break brands;
                                    }
                                }
                            }
                            // A file-type box with no accepted brand rejects the file immediately.
                            if (!foundGoodFileType) {
                                return false;
                            }
                        } else if (atomDataSize != 0) {
                            input.advancePeek(atomDataSize);
                        }
                        continue;
                    }
                }
            }
            // Reached when peeking finds no more data, the window is exhausted, or a box extends
            // past it; each of these counts as not fragmented.
            isFragmented = false;
            break;
        }
        return foundGoodFileType && fragmented == isFragmented;
    }

    /**
     * Requires 0 <= start <= end <= size. The message reports a bad start first, then a bad end,
     * then an inverted range; for example start 2, end 1, size 5 gives "end index (1) must not be
     * less than start index (2)".
     */
    public static void checkRangeBounds(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? text.Formatting.format("end index (%s) must not be less than start index (%s)", end, start)
                    : checkSizeArgument(end, size, "end index") : checkSizeArgument(start, size, "start index"));
        }
    }

    /**
     * Parses one signer block: signed data, a list of signatures and the encoded public key, each
     * length-prefixed. One supported signature is chosen and verified over the signed data. Its
     * declared content digest is then added to the shared map, and the signer's certificates are
     * decoded. Every exception, checked ones included, leaves through sneakyThrow unchanged.
     */
    public static X509Certificate[] verifySigner(ByteBuffer signerBlock, Map contentDigests, CertificateFactory certificateFactory) {
        try {
            ByteBuffer signedData = readLengthPrefixedBuffer(signerBlock);
            ByteBuffer signatures = readLengthPrefixedBuffer(signerBlock);
            byte[] publicKeyBytes = readLengthPrefixedBytes(signerBlock);
            ArrayList signatureAlgorithms = new ArrayList<>();
            byte[] contentDigest = null;
            int bestAlgorithm = -1;
            int signatureCount = 0;
            byte[] bestSignature = null;
            while (signatures.hasRemaining()) {
                signatureCount++;
                try {
                    ByteBuffer signature = readLengthPrefixedBuffer(signatures);
                    // A record needs at least the 4-byte algorithm id and the 4-byte length of the
                    // signature bytes.
                    if (signature.remaining() < 8) {
                        throw new SecurityException("Signature record too short");
                    }
                    int algorithm = signature.getInt();
                    signatureAlgorithms.add(algorithm);
                    // Unsupported algorithm ids are still recorded in signatureAlgorithms, but
                    // they are never chosen.
                    if (algorithm != 513 && algorithm != 514 && algorithm != 769) {
                        switch (algorithm) {
                            case 257:
                            case 258:
                            case 259:
                            case 260:
                                break;
                            default:
                                continue;
                        }
                    }
                    // Prefer an algorithm using the stronger content digest.
                    if (bestAlgorithm != -1) {
                        // Example: records 259 then 260. 259 is taken first with digest 1, and 260
                        // replaces it because its digest is 2. In the reverse order, 259 is
                        // skipped and 260 is kept.
                        int candidateDigest = contentDigestId(algorithm);
                        int bestDigest = contentDigestId(bestAlgorithm);
                        if (candidateDigest == 1 || bestDigest != 1) {
                            continue;
                        }
                    }
                    // Signature bytes are read only for a record that becomes the current choice,
                    // so later records can still replace it.
                    bestSignature = readLengthPrefixedBytes(signature);
                    bestAlgorithm = algorithm;
                } catch (IOException | BufferUnderflowException e) {
                    String message = "Failed to parse signature record #" + signatureCount;
                    throw new SecurityException(message, e);
                }
            }
            // Failing with no signatures at all gets a different message from failing with only
            // unsupported ones.
            if (bestAlgorithm == -1) {
                if (signatureCount == 0) {
                    throw new SecurityException("No signatures found");
                }
                throw new SecurityException("No supported signatures found");
            }
            String keyAlgorithm;
            // 513 and 514 need an EC key, 769 a DSA key, and 257 to 260 an RSA key.
            if (bestAlgorithm != 513 && bestAlgorithm != 514) {
                if (bestAlgorithm != 769) {
                    switch (bestAlgorithm) {
                        case 257:
                        case 258:
                        case 259:
                        case 260:
                            keyAlgorithm = "RSA";
                            break;
                        default:
                            {
                                throw new IllegalArgumentException("Unknown signature algorithm: 0x" + Long.toHexString(bestAlgorithm));
                            }
                    }
                } else {
                    keyAlgorithm = "DSA";
                }
            } else {
                keyAlgorithm = "EC";
            }
            Pair jcaAlgorithm;
            // 257 and 258 are RSA-PSS with SHA-256 and a 32-byte salt, or SHA-512 and a 64-byte
            // salt. 259 and 260 are RSA PKCS#1 with SHA-256 or SHA-512. 769 is SHA-256 DSA, and
            // 513 and 514 are ECDSA with SHA-256 or SHA-512.
            if (bestAlgorithm != 513) {
                if (bestAlgorithm != 514) {
                    if (bestAlgorithm != 769) {
                        switch (bestAlgorithm) {
                            case 257:
                                {
                                    jcaAlgorithm = Pair.create("SHA256withRSA/PSS",
                                            new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
                                    break;
                                }
                            case 258:
                                {
                                    jcaAlgorithm = Pair.create("SHA512withRSA/PSS",
                                            new PSSParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, 64, 1));
                                    break;
                                }
                            case 259:
                                jcaAlgorithm = Pair.create("SHA256withRSA", null);
                                break;
                            case 260:
                                jcaAlgorithm = Pair.create("SHA512withRSA", null);
                                break;
                            default:
                                {
                                    throw new IllegalArgumentException("Unknown signature algorithm: 0x" + Long.toHexString(bestAlgorithm));
                                }
                        }
                    } else {
                        jcaAlgorithm = Pair.create("SHA256withDSA", null);
                    }
                } else {
                    jcaAlgorithm = Pair.create("SHA512withECDSA", null);
                }
            } else {
                jcaAlgorithm = Pair.create("SHA256withECDSA", null);
            }
            String jcaSignatureAlgorithm = (String) jcaAlgorithm.first;
            AlgorithmParameterSpec algorithmParameterSpec = (AlgorithmParameterSpec) jcaAlgorithm.second;
            boolean verified;
            try {
                // The public key bytes are decoded as an X.509 SubjectPublicKeyInfo for the key
                // algorithm chosen above.
                PublicKey publicKey = KeyFactory.getInstance(keyAlgorithm).generatePublic(new X509EncodedKeySpec(publicKeyBytes));
                Signature verifier = Signature.getInstance(jcaSignatureAlgorithm);
                verifier.initVerify(publicKey);
                if (algorithmParameterSpec != null) {
                    verifier.setParameter(algorithmParameterSpec);
                }
                // update consumes signedData up to its limit, leaving no bytes remaining in it.
                verifier.update(signedData);
                verified = verifier.verify(bestSignature);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | InvalidAlgorithmParameterException | SignatureException e) {
                String message = "Failed to verify " + jcaSignatureAlgorithm + " signature";
                throw new SecurityException(message, e);
            }
            if (!verified) {
                String message = String.valueOf(jcaSignatureAlgorithm).concat(" signature did not verify");
                throw new SecurityException(message);
            }
            // clear() resets position to 0 and the limit to the slice's capacity, so the same
            // signed data can be parsed after verification; without it the digest read would find
            // no bytes.
            signedData.clear();
            ByteBuffer digests = readLengthPrefixedBuffer(signedData);
            ArrayList digestAlgorithms = new ArrayList<>();
            int digestCount = 0;
            // Each digest record holds an algorithm id and a length-prefixed digest. Only the
            // record matching the chosen signature algorithm is kept.
            while (digests.hasRemaining()) {
                digestCount++;
                try {
                    ByteBuffer digest = readLengthPrefixedBuffer(digests);
                    if (digest.remaining() < 8) {
                        throw new IOException("Record too short");
                    }
                    int algorithm = digest.getInt();
                    digestAlgorithms.add(algorithm);
                    if (algorithm == bestAlgorithm) {
                        contentDigest = readLengthPrefixedBytes(digest);
                    }
                } catch (IOException | BufferUnderflowException e) {
                    String message = "Failed to parse digest record #" + digestCount;
                    throw new IOException(message, e);
                }
            }
            // ArrayList.equals compares ids in order, unsupported ones included. Equality also
            // guarantees that the chosen algorithm has a digest record, so contentDigest is set by
            // this point.
            if (!signatureAlgorithms.equals(digestAlgorithms)) {
                throw new SecurityException("Signature algorithms don't match between digests and signatures records");
            }
            int digestAlgorithm = contentDigestId(bestAlgorithm);
            // Signers are keyed by content digest id, not signature id. Two signers using 257 and
            // 259 share key 1, and their digests must be identical.
            byte[] previousDigest = (byte[]) contentDigests.put(digestAlgorithm, contentDigest);
            if (previousDigest != null && !MessageDigest.isEqual(previousDigest, contentDigest)) {
                String message = digestAlgorithmName(digestAlgorithm).concat(" contents digest does not match the digest specified by a preceding signer");
                throw new SecurityException(message);
            }
            ByteBuffer certificates = readLengthPrefixedBuffer(signedData);
            ArrayList certificateList = new ArrayList<>();
            int certificateCount = 0;
            while (certificates.hasRemaining()) {
                certificateCount++;
                byte[] encodedCertificate = readLengthPrefixedBytes(certificates);
                X509Certificate certificate;
                try {
                    certificate = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(encodedCertificate));
                } catch (CertificateException e) {
                    String message = "Failed to decode certificate #" + certificateCount;
                    throw new SecurityException(message, e);
                }
                certificateList.add(new EncodedCertificate(certificate, encodedCertificate));
            }
            if (certificateList.isEmpty()) {
                throw new SecurityException("No certificates listed");
            }
            // Only the first certificate's public key encoding is compared with the key the
            // signature was checked against.
            if (!Arrays.equals(publicKeyBytes, ((X509Certificate) certificateList.get(0)).getPublicKey().getEncoded())) {
                throw new SecurityException("Public key mismatch between certificate and signature record");
            }
            return (X509Certificate[]) certificateList.toArray(new X509Certificate[certificateList.size()]);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void checkState(boolean expression, Object obj) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(obj));
        }
    }

    /**
     * Statistic 0 selects failed_requests, 1 selects total_requests, and every other value selects
     * last_successful_request_time. The caller must close the returned cursor.
     */
    public static Cursor queryStatisticCursor(SQLiteDatabase sQLiteDatabase, int i) {
        String str;
        String[] strArr = {"value"};
        String[] strArr2 = new String[1];
        switch (i) {
            case 0:
                str = "failed_requests";
                break;
            case 1:
                str = "total_requests";
                break;
            default:
                str = "last_successful_request_time";
                break;
        }
        strArr2[0] = str;
        return sQLiteDatabase.query("offline_signal_statistics", strArr, "statistic_name = ?", strArr2, null, null, null);
    }

    public static void checkStateInt(boolean expression, String str, int i) {
        if (!expression) {
            throw new IllegalStateException(text.Formatting.format(str, i));
        }
    }

    /**
     * Decodes a two-byte UTF-8 sequence into one char. Lead bytes below -62, that is 0xC0 and
     * 0xC1, are rejected because they would encode overlong forms. Example: 0xC3 0xA9 gives (3 <<
     * 6) | 41 = 233, which is U+00E9.
     */
    public static void decodeUtf8TwoBytes(byte byte1, byte byte2, char[] resultArr, int resultPos) throws ProtoParseException {
        if (byte1 < -62 || isInvalidUtf8Continuation(byte2)) {
            throw ProtoParseException.invalidUtf8();
        }
        resultArr[resultPos] = (char) (((byte1 & 31) << 6) | (byte2 & 63));
    }

    public static void checkStateObject(boolean expression, String str, Object obj) {
        if (!expression) {
            throw new IllegalStateException(text.Formatting.format(str, obj));
        }
    }

    /**
     * Returns value unchanged when the descriptor is the underlying property of an inline class,
     * or when its receiver type maps to no inline class. Otherwise the inline-class instance is
     * unboxed by calling its unbox-impl method reflectively. Any exception is rethrown unchanged
     * through sneakyThrow.
     */
    public static final Object invokeUnboxed(Object value, CallableMemberDescriptor descriptor) {
        try {
            checks.Checks.requireParameter(descriptor, "descriptor");
            if (descriptor instanceof declarations.PropertyDeclaration
                    && inlineclasses.InlineClassChecks.isUnderlyingProperty((declarations.VariableDeclaration) descriptor)) {
                return value;
            }
            typesystem.TypeRef inlineClassType = getInlineClassType(descriptor);
            Class inlineClass;
            if (inlineClassType == null) {
                inlineClass = null;
            } else {
                inlineClass = getJavaClassOfType(inlineClassType);
            }
            if (inlineClass == null) {
                return value;
            }
            return getUnboxMethod(inlineClass, descriptor).invoke(value);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes a three-byte UTF-8 sequence into one char, and any invalid byte throws invalidUtf8.
     * Example: 0xE2 0x82 0xAC gives (2 << 12) | (2 << 6) | 44 = 8364, which is U+20AC.
     */
    public static void decodeUtf8ThreeBytes(byte byte1, byte byte2, byte byte3, char[] resultArr, int resultPos) throws ProtoParseException {
        if (!isInvalidUtf8Continuation(byte2)) {
            // After lead byte 0xE0, the second byte must be at least 0xA0, which rejects overlong
            // encodings of values below U+0800.
            if (byte1 == -32) {
                if (byte2 < -96) {
                    throw ProtoParseException.invalidUtf8();
                }
            }
            // After lead byte 0xED, the second byte must be below 0xA0, which rejects the
            // surrogate range U+D800 to U+DFFF.
            if (byte1 == -19) {
                if (byte2 >= -96) {
                    throw ProtoParseException.invalidUtf8();
                }
            }
            if (!isInvalidUtf8Continuation(byte3)) {
                resultArr[resultPos] = (char) ((byte3 & 63) | ((byte2 & 63) << 6) | ((byte1 & 15) << 12));
                return;
            }
        }
        throw ProtoParseException.invalidUtf8();
    }

    /**
     * An empty list becomes the shared empty list, and one element becomes a new single-element
     * list. Larger lists are trimmed to size and returned as the same instance.
     */
    public static final List toCompactList(ArrayList list) {
        List result = list;
        checks.Checks.requireParameter(list, "<this>");
        int size = list.size();
        if (size != 0) {
            if (size != 1) {
                list.trimToSize();
            } else {
                result = util.Helpers.listOf(collections.IterableUtils.first(list));
            }
        } else {
            result = collections.EmptyListValue.INSTANCE;
        }
        return result;
    }

    /**
     * Follows type parameters to their upper bounds and inline classes to their underlying types
     * until another kind of type is reached. The visited set of constructors stops cycles: a
     * repeated constructor, or a missing underlying type, makes the whole expansion null.
     * Nullability of the starting type is carried onto the result.
     */
    public static final typemodel.TypeModel expandType(typesystem.TypeSystemContext context, typemodel.TypeModel type, HashSet visited) {
        typemodel.TypeConstructorModel constructor = context.typeConstructor(type);
        if (!visited.add(constructor)) {
            return null;
        }
        typemodel.TypeParameterModel parameter = context.typeParameterOf(constructor);
        typemodel.TypeModel expanded;
        if (parameter != null) {
            expanded = expandType(context, context.upperBoundOf(parameter), visited);
            if (expanded == null) {
                return null;
            }
            // A parameter marked nullable makes a non-nullable bound nullable, so T? with bound
            // String expands to a nullable String.
            if (!context.isNullableType(expanded) && context.isMarkedNullable(type)) {
                return context.makeNullable(expanded);
            }
        } else {
            if (!context.isInlineClass(constructor)) {
                return type;
            }
            typemodel.TypeModel underlying = context.underlyingTypeOf(type);
            if (underlying == null) {
                return null;
            }
            expanded = expandType(context, underlying, visited);
            if (expanded == null) {
                return null;
            }
            // A nullable inline class keeps its own type when the expansion is already nullable or
            // is a primitive simple type. Otherwise the expansion is made nullable.
            if (context.isNullableType(type)) {
                if (context.isNullableType(expanded) || expanded instanceof typemodel.SimpleTypeModel && context.isPrimitive((typemodel.SimpleTypeModel) expanded)) {
                    return type;
                }
                return context.makeNullable(expanded);
            }
        }
        return expanded;
    }

    // Digests each section in 1 MiB chunks, then digests the concatenated chunk digests.
    public static byte[][] computeContentDigests(int[] algorithms, DataSource[] contents) throws DigestException {
        long totalChunkCount = 0L;
        for (int i = 0; i < 3; i++) {
            // Each section counts as size divided by 1 MiB, rounded up. Example: sections of 2.5
            // MiB, 0.3 MiB and 22 bytes give 3 + 1 + 1 = 5 chunks.
            totalChunkCount += (contents[i].size() + 1048575L) / 1048576L;
        }
        // With fewer than 2097151 chunks, the largest buffer of 64-byte digests is about 128 MiB,
        // so chunkCount * size + 5 stays within int range.
        if (totalChunkCount >= 2097151L) {
            throw new DigestException(new StringBuilder(37).append("Too many chunks: ").append(totalChunkCount).toString());
        }
        int chunkCount = (int) totalChunkCount;
        byte[][] digestsOfChunks = new byte[algorithms.length][];
        int algorithmCount;
        int index = 0;
        while (true) {
            algorithmCount = algorithms.length;
            if (index >= algorithmCount) {
                break;
            }
            // Each buffer holds a marker byte, the 4-byte chunk count, then one digest per chunk.
            // Example: SHA-256 over 5 chunks needs 5 + 5 * 32 = 165 bytes.
            byte[] concatenated = new byte[digestOutputSize(algorithms[index]) * chunkCount + 5];
            concatenated[0] = 90;
            writeIntLittleEndian(chunkCount, concatenated);
            digestsOfChunks[index] = concatenated;
            index++;
        }
        // Before its bytes, every chunk is digested with a 5-byte prefix made of a fixed marker
        // and the chunk length.
        byte[] chunkPrefix = new byte[5];
        chunkPrefix[0] = -91;
        MessageDigest[] messageDigests = new MessageDigest[algorithmCount];
        int digestIndex = 0;
        while (digestIndex < algorithms.length) {
            String digestName = digestAlgorithmName(algorithms[digestIndex]);
            try {
                messageDigests[digestIndex] = MessageDigest.getInstance(digestName);
                digestIndex++;
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(digestName.concat(" digest not supported"), e);
            }
        }
        int chunkIndex = 0;
        for (int section = 0; section < 3; section++) {
            DataSource source = contents[section];
            long remaining = source.size();
            long offset = 0L;
            while (remaining > 0L) {
                int chunkSize = (int) Math.min(remaining, 1048576L);
                writeIntLittleEndian(chunkSize, chunkPrefix);
                // All digests see the same prefix and chunk bytes, so one pass over the data
                // serves every algorithm.
                for (int i = 0; i < algorithmCount; i++) {
                    messageDigests[i].update(chunkPrefix);
                }
                try {
                    source.feedDigests(messageDigests, offset, chunkSize);
                } catch (IOException e) {
                    String message = "Failed to digest chunk #" + chunkIndex + " of section #" + section;
                    throw new DigestException(message, e);
                }
                for (int i = 0; i < algorithms.length; i++) {
                    int algorithm = algorithms[i];
                    byte[] concatenated = digestsOfChunks[i];
                    int outputSize = digestOutputSize(algorithm);
                    MessageDigest messageDigest = messageDigests[i];
                    // digest with an offset writes chunk k's result at 5 + k * outputSize and
                    // resets the MessageDigest for the next chunk.
                    int actualSize = messageDigest.digest(concatenated, chunkIndex * outputSize + 5, outputSize);
                    if (actualSize != outputSize) {
                        String algorithmName = messageDigest.getAlgorithm();
                        int capacity = String.valueOf(algorithmName).length() + 46;
                        String message = new StringBuilder(capacity).append("Unexpected output size of ").append(algorithmName)
                                .append(" digest: ").append(actualSize).toString();
                        throw new RuntimeException(message);
                    }
                }
                offset += chunkSize;
                remaining -= chunkSize;
                // chunkIndex continues across sections, so chunks are numbered in file order
                // through all three sections.
                chunkIndex++;
            }
        }
        // The returned top-level digest for each algorithm is computed over its whole buffer, in
        // the order of algorithms.
        byte[][] result = new byte[algorithms.length][];
        for (int i = 0; i < algorithms.length; i++) {
            int algorithm = algorithms[i];
            byte[] concatenated = digestsOfChunks[i];
            String digestName = digestAlgorithmName(algorithm);
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance(digestName);
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(digestName.concat(" digest not supported"), e);
            }
            result[i] = messageDigest.digest(concatenated);
        }
        return result;
    }

    /**
     * Starts a task from a plain function. An empty context selects the context-free task class,
     * and any other context is passed to the task. BaseResumable instances are rejected here
     * because their create(Continuation) is expected to be used instead.
     */
    public static final coroutines.Resumable createTask(functions.UnaryFunction function, coroutines.Resumable completion) {
        checks.Checks.requireParameter(function, "<this>");
        checks.Checks.requireParameter(completion, "completion");
        if (function instanceof coroutineimpl.BaseResumable) {
            throw new UnsupportedOperationException("create(Continuation) has not been overridden");
        }
        coroutines.ExecutionContext context = completion.getContext();
        return context == coroutines.EmptyExecutionContext.INSTANCE ? new starters.UnaryTask(completion, function) : new starters.UnaryContextTask(completion, context, function);
    }

    /**
     * Maps signature algorithm ids to content digest ids: 257, 259, 513 and 769 give 1 (SHA-256),
     * while 258, 260 and 514 give 2 (SHA-512). Unknown ids throw IllegalArgumentException with the
     * id in hex.
     */
    public static int contentDigestId(int i) {
        if (i != 513) {
            if (i != 514) {
                if (i == 769) {
                    return 1;
                }
                switch (i) {
                    case 257:
                    case 259:
                        return 1;
                    case 258:
                    case 260:
                        break;
                    default:
                        {
                            throw new IllegalArgumentException("Unknown signature algorithm: 0x" + Long.toHexString(i));
                        }
                }
            }
            return 2;
        }
        return 1;
    }

    /**
     * BaseResumable functions create their own task bound to receiver; other functions are wrapped
     * with the receiver, and the completion's context chooses the class as in createTask.
     */
    public static final coroutines.Resumable createTaskWithReceiver(functions.BinaryFunction function, Object receiver, coroutines.Resumable completion) {
        checks.Checks.requireParameter(function, "<this>");
        checks.Checks.requireParameter(completion, "completion");
        coroutines.Resumable task;
        if (function instanceof coroutineimpl.BaseResumable) {
            task = ((coroutineimpl.BaseResumable) function).create(receiver, completion);
        } else {
            coroutines.ExecutionContext context = completion.getContext();
            task = context == coroutines.EmptyExecutionContext.INSTANCE ? new starters.BinaryTask(completion, function, receiver) : new starters.BinaryContextTask(completion, context, function, receiver);
        }
        return task;
    }

    public static void decodeUtf8FourBytes(byte byte1, byte byte2, byte byte3, byte byte4, char[] resultArr, int resultPos) throws ProtoParseException {
        // The shift test limits the first two bytes to U+10000..U+10FFFF. Example: F0 9F gives 0 +
        // 15, which shifts to 0 and passes. F0 80 gives -16, which shifts to -1 and is rejected as
        // overlong. F4 90 gives 0x40000000, which shifts to 1 and is rejected as out of range.
        if (isInvalidUtf8Continuation(byte2) || (((byte1 << 28) + (byte2 + 112)) >> 30) != 0 || isInvalidUtf8Continuation(byte3) || isInvalidUtf8Continuation(byte4)) {
            throw ProtoParseException.invalidUtf8();
        }
        int codePoint = ((byte1 & 7) << 18) | ((byte2 & 63) << 12) | ((byte3 & 63) << 6) | (byte4 & 63);
        // The code point is split into a surrogate pair, where 55232 is 0xD800 minus (0x10000 >>
        // 10). Example: U+1F600 gives 0xD83D then 0xDE00. Two chars are written, so resultArr needs
        // room at resultPos + 1.
        resultArr[resultPos] = (char) ((codePoint >>> 10) + 55232);
        resultArr[resultPos + 1] = (char) ((codePoint & 1023) + 56320);
    }

    /**
     * Wraps the exception in the failure form that throwIfFailure and resume recognize.
     */
    public static final Object failureOf(Throwable exception) {
        checks.Checks.requireParameter(exception, "exception");
        return new results.Outcome.Failure(exception);
    }

    /**
     * Content digest id 1 is SHA-256 and 2 is SHA-512. These names are passed to
     * MessageDigest.getInstance and used in verification error messages.
     */
    public static String digestAlgorithmName(int i) {
        if (i == 1) {
            return "SHA-256";
        }
        if (i == 2) {
            return "SHA-512";
        }
        throw new IllegalArgumentException("Unknown content digest algorthm: " + i);
    }

    /**
     * Throws ClassCastException for any argument that does not implement Notifiable.
     */
    @Override
    public void handle(Object o) {
        ((Notifiable) o).notifyChanged();
    }

    /**
     * True unless b lies in the signed range -128..-65, which is 0x80..0xBF, the UTF-8
     * continuation bytes.
     */
    public static boolean isInvalidUtf8Continuation(byte b) {
        return b > -65;
    }

    public static final boolean isSupportedVersion(int i) {
        return i == 1 || i == 2;
    }

    /**
     * Counts the bits up to the highest set bit of a positive value; for example 5 gives 3. Zero
     * and negative values give 0.
     */
    public static int bitLength(int i) {
        int bits = 0;
        while (i > 0) {
            bits++;
            i >>>= 1;
        }
        return bits;
    }

    /**
     * Codes 1 to 8 have names, and every other value, 0 and negatives included, reports
     * WRONG_EXP_SETUP.
     */
    public static String describeStatus(int i) {
        switch (i) {
            case 1:
                return "PLATFORM_VERSION_TOO_LOW";
            case 2:
                return "CONTEXT_NOT_AN_ACTIVITY";
            case 3:
                return "CONTEXT_NULL";
            case 4:
                return "CCT_NOT_SUPPORTED";
            case 5:
                return "CCT_READY_TO_OPEN";
            case 6:
                return "ACTIVITY_NOT_FOUND";
            case 7:
                return "EMPTY_URL";
            case 8:
                return "UNKNOWN";
            default:
                return "WRONG_EXP_SETUP";
        }
    }

    public static MultiHandler defaultFactory() {
        return FACTORY_1;
    }

    /**
     * A non-negative signed byte is 0x00 to 0x7F, which is the ASCII range.
     */
    public static boolean isAsciiByte(byte b) {
        return b >= 0;
    }

    /**
     * Inputs 0 to 8 map to i + 1, and every other value maps to 0.
     */
    public static int digestAlgorithmId(int i) {
        switch (i) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            default:
                return 0;
        }
    }

    public static boolean isNonNegativeByte(byte b) {
        return b >= 0;
    }

    /**
     * Performs the same range test as isInvalidUtf8Continuation.
     */
    public static boolean isInvalidUtf8Trailing(byte b) {
        return b > -65;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so the compiler accepts throwing
        // checked exceptions. The declared return type lets callers write throw sneakyThrow(...),
        // although the method never returns normally.
        throw (T) thrown;
    }
}
