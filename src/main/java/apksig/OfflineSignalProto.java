package apksig;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UnknownFieldSet;

/** One offline signal, as stored in offline_signal_contents: a protocol buffer message. */
public class OfflineSignalProto {
    private final UnknownFieldSet fields;

    private OfflineSignalProto(UnknownFieldSet fields) {
        this.fields = fields;
    }

    public static OfflineSignalProto parseFrom(byte[] data) throws ProtoParseException {
        try {
            // Parsed without a schema, so every field is kept as an unknown field, by number.
            return new OfflineSignalProto(UnknownFieldSet.parseFrom(data));
        } catch (InvalidProtocolBufferException e) {
            // Only the message survives; the protobuf exception's cause and stack trace are
            // dropped.
            throw new ProtoParseException(e.getMessage());
        }
    }

    /** The fields in protobuf text format, by field number. */
    @Override
    public String toString() {
        return fields.toString();
    }
}
