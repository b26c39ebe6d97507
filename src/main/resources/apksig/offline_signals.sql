CREATE TABLE offline_signal_contents (serialized_proto_data BLOB);
CREATE TABLE offline_signal_statistics (statistic_name TEXT, value INTEGER);
