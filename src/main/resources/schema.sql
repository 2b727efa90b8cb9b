CREATE TABLE IF NOT EXISTS business_log_category (
	category_name VARCHAR(64) NOT NULL PRIMARY KEY,
	parent_category_name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS business_log_type (
	type VARCHAR(64) NOT NULL PRIMARY KEY,
	category_name VARCHAR(64),
	pattern VARCHAR(1024)
);

CREATE TABLE IF NOT EXISTS business_log (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	log_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
	log_type VARCHAR(64) NOT NULL,
	business_type INT,
	business_id VARCHAR(64),
	business_name VARCHAR(256),
	operation_result VARCHAR(256),
	operation_domain INT,
	operator_id VARCHAR(64),
	operator_name VARCHAR(64),
	client_ip VARCHAR(64),
	description VARCHAR(2048)
);

CREATE TABLE IF NOT EXISTS code_dict (
	code_type VARCHAR(64) NOT NULL,
	code_key VARCHAR(64) NOT NULL,
	code_value VARCHAR(256),
	valid_flag INT NOT NULL,
	PRIMARY KEY (code_type, code_key)
);

CREATE TABLE IF NOT EXISTS pend_task_remind (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	category VARCHAR(64) NOT NULL,
	name VARCHAR(64) NOT NULL,
	title VARCHAR(256),
	count INT NOT NULL,
	link_url VARCHAR(256),
	menu_key VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS resource (
	resource_id BIGINT NOT NULL PRIMARY KEY,
	resource_key VARCHAR(64) NOT NULL UNIQUE,
	url VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS staff_operation (
	staff_id BIGINT NOT NULL,
	resource_id BIGINT NOT NULL,
	operation_key VARCHAR(64) NOT NULL,
	PRIMARY KEY (staff_id, resource_id, operation_key)
);
